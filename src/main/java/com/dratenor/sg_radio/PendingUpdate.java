/*
 * Plain holder of station, programme, state and previous station, which ApplyStateRunnable passes
 * to GridFragment.dispatch.
 */
package com.dratenor.sg_radio;

import com.dratenor.player.Station;
import com.dratenor.metadata.Programme;

class PendingUpdate{
    Station station;
    Programme track;
    int state;
    Station previous;
	final GridFragment owner;

    PendingUpdate(GridFragment owner)
    {
            this.owner = owner;
    }
}
