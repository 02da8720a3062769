package com.solvavik.activity.setup;

import com.solvavik.general.KnActivity;

/**
 * Setup selection screen; only named by KnActivity's drawer mapping.
 */
public class SetupSelectActivity extends KnActivity {
}
