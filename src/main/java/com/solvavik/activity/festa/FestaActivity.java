package com.solvavik.activity.festa;

import com.solvavik.general.KnActivity;

/**
 * Parties screen; only named by KnActivity's drawer mapping.
 */
public class FestaActivity extends KnActivity {
}
