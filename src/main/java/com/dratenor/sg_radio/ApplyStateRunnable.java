package com.dratenor.sg_radio;

/**
 * Holds one PendingUpdate and, when run, passes it to the owning GridFragment's dispatch, so the
 * update can be queued as a Runnable.
 */
class ApplyStateRunnable implements Runnable {
    final GridFragment owner;
    private final PendingUpdate state;

    ApplyStateRunnable(GridFragment owner, PendingUpdate state)
    {
            this.owner = owner;
            this.state = state;
    }

    @Override
    public void run() {
       this.owner.dispatch(this.state);
    }

}
