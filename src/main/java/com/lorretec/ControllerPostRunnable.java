/*
 * Hands the controller's progress runnable to its progress handler, so progress updates run on
 * that handler's thread.
 */
package com.lorretec;

import com.github.tvbox.osc.player.controller.VodController;

public final class ControllerPostRunnable implements Runnable {
    public final VodController controller;

    public ControllerPostRunnable(VodController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        controller.progressHandler.post(controller.progressRunnable);
    }
}
