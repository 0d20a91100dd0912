/*
 * Runs on the UI thread to put a new GlCaptureView at index 0 of the owner's container. The
 * attempt is counted before construction, so a failed rebuild still uses one of the two. The limit
 * is rechecked because several tasks may be queued before any runs.
 */
package unnamed;

class RecreateTask implements Runnable {
    final PreviewSurface owner;

    RecreateTask(PreviewSurface owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.recreateCount < 2) {
            try {
                owner.recreateCount++;
                owner.glView = new GlCaptureView(owner.container.getContext(), owner, owner.dispatcher, owner.logger);
                if (owner.container != null) {
                    owner.container.addView(owner.glView, 0, owner.layoutParams);
                }
            } catch (Exception e) {
                ErrorLogger.logError("GLSurfaceViewEx", "recreateRender2", e);
            }
        }
    }
}
