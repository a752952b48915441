/*
 * Callable that runs its ItemAction on one stored item and returns null; an exception from the
 * action propagates out of call.
 */
package lorrator.android.wikiexplorer;

import java.util.concurrent.Callable;

final class ParallelTask implements Callable<Void> {
    final ItemAction action;
    final Object item;

    ParallelTask(ItemAction action, Object item) {
        this.action = action;
        this.item = item;
    }

    public Void runAction() {
        action.perform(item);

        return null;
    }

    @Override
    public Void call() {
        return runAction();
    }
}
