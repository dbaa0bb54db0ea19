package c.a.h;

import c.a.e.g.m;
import c.a.e.g.n;
import c.a.p;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class a_2 { 
	static final p a = c.a.g.a_2.d(new h_2()); 
	static final p b = c.a.g.a_2.a(new b_2()); 
	static final p c_4 = c.a.g.a_2.b(new c_2()); 
	/**
	 * Unlike the fields beside it, this is built eagerly from n.c() when the class loads, with no
	 * Callable in between.
	 */
	static final p d = n.c(); 
	static final p e = c.a.g.a_2.c(new f_2()); 

	public static p a() { 
		return c.a.g.a_2.a(b); 
	} 

	public static p b() { 
		return c.a.g.a_2.b(c_4); 
	} 

	public static p c() { 
		return c.a.g.a_2.c(a); 
	} 

	/**
	 * A new instance is built on each call; nothing is cached.
	 */
	public static p a(Executor executor) { 
		return new c.a.e.g.d_2(executor, false); 
	} 

	static final class c_2 implements Callable<p> { 
		@Override 
		public p call() throws Exception { 
			return a(); 
		} 

		public p a() throws Exception { 
			return d_2.a; 
		} 
	} 

	/**
	 * Holder class: the JVM builds its field only when d_2 is first touched, here from c_2.a(),
	 * and does it exactly once and thread-safely, with no lock in this code.
	 */
	static final class d_2 { 
		static final p a = new c.a.e.g.e_2(); 
	} 

	static final class h_2 implements Callable<p> { 
		@Override 
		public p call() throws Exception { 
			return a(); 
		} 

		public p a() throws Exception { 
			return g_2.a; 
		} 
	} 

	/**
	 * Same lazy holder pattern as d_2, first touched from h_2.a().
	 */
	static final class g_2 { 
		static final p a = new m(); 
	} 

	static final class b_2 implements Callable<p> {
		
		@Override
		public p call() throws Exception {
			return a();
		}

		public p a() throws Exception {
			return a_3.a;
		}
	}

	static final class a_3 {
		static final p a = new c.a.e.g.b_2();
	}

	static final class f_2 implements Callable<p> { 
		@Override 
		public p call() throws Exception { 
			return a(); 
		} 

		public p a() throws Exception { 
			return e_2.a; 
		} 
	} 

	static final class e_2 { 
		static final p a = new c.a.e.g.f_2(); 
	} 
}
