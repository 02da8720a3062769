package com.solvavik.activity.noticias;

import com.solvavik.general.KnActivity;

/**
 * News screen; only named by KnActivity's drawer mapping.
 */
public class NoticiasActivity extends KnActivity {
}
