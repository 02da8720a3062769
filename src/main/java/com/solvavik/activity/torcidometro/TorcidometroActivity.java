package com.solvavik.activity.torcidometro;

import com.solvavik.general.KnActivity;

/**
 * Supporters' meter screen; only named by KnActivity's drawer mapping.
 */
public class TorcidometroActivity extends KnActivity {
}
