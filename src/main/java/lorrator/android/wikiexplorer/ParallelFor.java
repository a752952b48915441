/*
 * Runs an ItemAction on every item of an Iterable using one static fixed pool, with a thread per
 * available processor, shared by all callers. createTasks wraps each item in a ParallelTask, and
 * forEachParallel blocks in invokeAll until all tasks have finished. An exception thrown by an
 * action stays in its discarded Future and is not reported. The action must tolerate running
 * concurrently on different items.
 */
package lorrator.android.wikiexplorer;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ParallelFor {
    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    private static final ExecutorService executor = Executors.newFixedThreadPool(processorCount, new NamedThreadFactory("Parallel.For"));

    public static <T> void forEachParallel(Iterable<T> iterable, ItemAction<T> itemAction) {
        try {
            executor.invokeAll(createTasks(iterable, itemAction));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static <T> Collection<Callable<Void>> createTasks(Iterable<T> iterable, ItemAction<T> action) {
        List<Callable<Void>> tasks = new LinkedList<Callable<Void>>();

        for (T item : iterable) {
            tasks.add(new ParallelTask(action, item));
        }

        return tasks;
    }
}
