/*
 * Queue of SkyRunnable tasks with at most one entry per id, shared between execute callers and the
 * dispatcher thread under the instance lock; getTask removes from the front.
 */
package com.ralnevan.util;

import java.util.LinkedList;

public class SkyTaskRunnablePool {

	private LinkedList<SkyRunnable> tasks = new LinkedList<SkyRunnable>();

	public SkyTaskRunnablePool() {
	}

	public synchronized void putTask(SkyRunnable task) {
		// An empty queue takes the task without checking its id, even a null or empty one.
		if (tasks.size() == 0) {
			tasks.add(task);
			return;
		}
		
		if (task.getRunnableId() == null) {
			System.out.println(getClass().getName() + ": callback id  == null");
			return;
		}

		if (task.getRunnableId().equals("")) {
			System.out
					.println(getClass().getName() + ": callback id  == \"\"");
			return;
		}

		boolean added = false;
		for (int i = 0; i < tasks.size(); i++) {
			if (task.getRunnableId().equals(tasks.get(i).getRunnableId())) {

				// Replacing at the same index keeps the old task's place in line, so the newer
				// task runs no later than the one it replaces.
				tasks.remove(i);
				tasks.add(i, task);
				added = true;
				break;
			}
		}
		if (!added) {
			tasks.addLast(task);
			return;
		}
	}

	public synchronized void cleanup() {
		tasks.clear();
	}

	public synchronized SkyRunnable getTask() {
		return tasks.size() > 0 ? tasks.poll() : null;
	}

	public int getSize() {
		return tasks.size();
	}

}
