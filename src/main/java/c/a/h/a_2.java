/*
 * Supplies RxJava's standard schedulers: single, computation, io, trampoline and new-thread
 * instances are stored in static fields filled when this class loads. Each one except the
 * trampoline sits in its own holder class and is handed to RxJavaPlugins.init*Scheduler through a
 * Callable, so an installed init hook can supply a different scheduler, and the holder is only
 * built if that Callable is actually called. The public accessors pass the stored scheduler
 * through the matching RxJavaPlugins.on*Scheduler hook on every call, so a runtime hook can still
 * swap it after startup.
 */
package c.a.h;

import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class a_2 { 
	static final Scheduler a = io.reactivex.plugins.RxJavaPlugins.initSingleScheduler(new h_2()); 
	static final Scheduler b = io.reactivex.plugins.RxJavaPlugins.initComputationScheduler(new b_2()); 
	static final Scheduler c_4 = io.reactivex.plugins.RxJavaPlugins.initIoScheduler(new c_2()); 
	/**
	 * Unlike the fields beside it, this is built eagerly from TrampolineScheduler.instance() when the class loads, with no
	 * Callable in between.
	 */
	static final Scheduler d = TrampolineScheduler.instance(); 
	static final Scheduler e = io.reactivex.plugins.RxJavaPlugins.initNewThreadScheduler(new f_2()); 

	/**
	 * Returns the computation scheduler after the onComputationScheduler hook; the hook runs on
	 * each call rather than once, so its result is never cached here.
	 */
	public static Scheduler a() { 
		return io.reactivex.plugins.RxJavaPlugins.onComputationScheduler(b); 
	} 

	public static Scheduler b() { 
		return io.reactivex.plugins.RxJavaPlugins.onIoScheduler(c_4); 
	} 

	public static Scheduler c() { 
		return io.reactivex.plugins.RxJavaPlugins.onSingleScheduler(a); 
	} 

	/**
	 * Builds a new scheduler on every call and applies no plugin hook; false keeps running tasks
	 * from being interrupted when a worker is disposed.
	 */
	public static Scheduler a(Executor executor) { 
		return new io.reactivex.internal.schedulers.ExecutorScheduler(executor, false); 
	} 

	static final class c_2 implements Callable<Scheduler> { 
		@Override 
		public Scheduler call() throws Exception { 
			return a(); 
		} 

		public Scheduler a() throws Exception { 
			return d_2.a; 
		} 
	} 

	static final class d_2 { 
		static final Scheduler a = new io.reactivex.internal.schedulers.IoScheduler(); 
	} 

	static final class h_2 implements Callable<Scheduler> { 
		@Override 
		public Scheduler call() throws Exception { 
			return a(); 
		} 

		public Scheduler a() throws Exception { 
			return g_2.a; 
		} 
	} 

	static final class g_2 { 
		static final Scheduler a = new SingleScheduler(); 
	} 

	static final class b_2 implements Callable<Scheduler> {
		
		@Override
		public Scheduler call() throws Exception {
			return a();
		}

		public Scheduler a() throws Exception {
			return a_3.a;
		}
	}

	static final class a_3 {
		static final Scheduler a = new io.reactivex.internal.schedulers.ComputationScheduler();
	}

	static final class f_2 implements Callable<Scheduler> { 
		@Override 
		public Scheduler call() throws Exception { 
			return a(); 
		} 

		public Scheduler a() throws Exception { 
			return e_2.a; 
		} 
	} 

	static final class e_2 { 
		static final Scheduler a = new io.reactivex.internal.schedulers.NewThreadScheduler(); 
	} 
}
