package com.solvavik.activity.local;

import com.solvavik.general.KnActivity;

/**
 * Places screen; only named by KnActivity's drawer mapping.
 */
public class LocalActivity extends KnActivity {
}
