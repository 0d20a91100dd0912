/*
 * When the progress dialog reports done, closes the task it belongs to.
 */
package unnamed;

class TaskCloseListener implements DoneListener {
    final TaskAuthListener listener;

    TaskCloseListener(TaskAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDone() {
        listener.task.close();
    }
}
