/*
 * Runs a queue of Proc tasks on a fixed number of threads and waits for all of them. Tasks are
 * added to the shared list. exec then starts parallel threads, each taking the next task under the
 * list's lock until the list is empty. A failing task stores its exception and interrupts the
 * calling thread, whose join then throws, and exec rethrows the stored task exception.
 */
package id.co.zenlabex.config;

import java.util.LinkedList;

import org.apache.log4j.Logger;

public class ParallelProc {
	protected final int parallel;
	protected LinkedList<Proc> pp = new LinkedList<Proc>();
	Logger log = Logger.getLogger(getClass());
	static int XID = 1;
	public static abstract class Proc {
		/**
		 * Ids come from one static counter shared by all instances.
		 */
		protected int id_2 = XID++;
		public abstract void exec() throws Exception;
	}
	public ParallelProc(int parallel) {
		this.parallel = parallel;
	}
	public void add(Proc proc) {
		synchronized (pp) {
			pp.add(proc);
		}
	}
	public void exec() throws Exception {
		final Exception [] excon = new Exception[1];
		try {
			int i;
			// With parallel 0 no thread starts, and exec returns at once with the tasks still
			// queued.
			Thread[] th = new Thread[parallel];
			for (i = 0; i < parallel; ++i) {
				th[i] = new Thread() {
					Thread parent;
					Exception [] excon; 
					public Thread init(Thread parent, Exception[] excon) {
						this.parent = parent;
						this.excon = excon;
						return this;
					}
					public void run() {
						while (true) {
							final Proc p;
							synchronized (pp) {
								if (pp.isEmpty())
									return;
								p = pp.removeFirst();
							}
							try {
								p.exec();
							} catch (Exception ex) {
								// The worker keeps taking tasks after a failure. With several
								// failures, only the last stored exception is kept.
								excon[0] = ex;
								parent.interrupt();
							}
						}
					}
				}.init(Thread.currentThread(), excon);
				th[i].start();
			}
			for (i = 0; i < parallel; ++i) {
				th[i].join();
			}
		} catch (Exception ex) { 
			// exec leaves here while other workers may still be running tasks.
			if (excon[0] != null)
				throw excon[0];
			throw ex;
		}
	}
}
