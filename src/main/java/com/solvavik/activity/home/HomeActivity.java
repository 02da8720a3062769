package com.solvavik.activity.home;

import com.solvavik.general.KnActivity;

/**
 * Home screen; only named by KnActivity's drawer mapping.
 */
public class HomeActivity extends KnActivity {
}
