package com.dratenor.sg_radio;

import com.dratenor.player.Station;
import com.dratenor.metadata.Programme;

/**
 * Snapshot handed through ApplyStateRunnable to GridFragment.dispatch.
 */
class PendingUpdate{
    Station channel;
    Programme track;
    int state;
    Station fallbackChannel;
	final GridFragment owner;

    PendingUpdate(GridFragment owner)
    {
            this.owner = owner;
    }
}
