/*
 * Callbacks for UpdateCheckTask: a found update, or an error.
 */
package com.solvavik.g;

import com.solvavik.models.UpdateResult;

public interface UpdateListener
{
    void onUpdateResult(final UpdateResult result);
    void onUpdateError();
}
