package c.a.i;

import c.a.e.i.g_2;
import c.a.o;

/**
 * Serializes calls into a. Whoever sets b delivers directly, others enqueue into c_4, and the
 * deliverer drains c_4 through h(). d marks termination.
 */
final class b_2<T> extends c_2<T> implements c.a.e.i.a_2.a_3<Object> { 

	final c_2<T> a; 
	boolean b; 
	c.a.e.i.a_2<Object> c_4; 

	volatile boolean d; 

	b_2(c_2<T> subject) { 
		this.a = subject; 
	} 

	@Override 
	protected void b(o<? super T> observer) { 
		a.a(observer); 
	} 

	@Override 
	public void a(c.a.b.b_2 attachment) { 
		boolean cancel; 

		// Unlocked fast path on volatile d; it is checked again under the lock.
		if (d) 
			cancel = true; 

		else { 
			synchronized (this) { 
				if (d) 
					cancel = true; 

				else if (b) { 
					c.a.e.i.a_2<Object> queue = this.c_4; 

					if (queue == null) { 
						queue = new c.a.e.i.a_2<Object>(4); 
						this.c_4 = queue; 
					} 

					queue.a(g_2.a(attachment)); 

					return; 
				} 
				else { 
					b = true; 
					cancel = false; 
				} 
			} 
		} 

		if (cancel) 
			attachment.a(); 
		else { 
			a.a(attachment); 

			h(); 
		} 
	} 

	@Override 
	public void a_(T value) { 
		if (d) 
			return; 

		synchronized (this) { 
			if (d) 
				return; 

			if (b) { 
				c.a.e.i.a_2<Object> queue = this.c_4; 

				if (queue == null) { 
					queue = new c.a.e.i.a_2<>(4); 
					this.c_4 = queue; 
				} 

				queue.a(g_2.a(value)); 

				return; 
			} 
			b = true; 
		} 

		a.a_(value); 

		h(); 
	} 

	@Override 
	public void a(Throwable error) { 
		boolean cancel; 

		if (d) { 
			cancel = true; 
		} 
		else { 
			synchronized (this) { 
				if (d) { 
					cancel = true; 
				} 
				else { 
					// d is set before enqueueing, so later calls drop out even before the queued
					// error is delivered.
					d = true; 

					if (b) { 
						c.a.e.i.a_2<Object> queue = this.c_4; 

						if (queue == null) { 
							queue = new c.a.e.i.a_2<>(4); 
							this.c_4 = queue; 
						} 

						queue.b(g_2.a(error)); 

						return; 
					} 
					cancel = false; 
					b = true; 
				} 
			} 
		} 

		// An error that arrives after termination goes to c.a.g.a_2.a instead of to a.
		if (cancel) 
			c.a.g.a_2.a(error); 
		else 
			a.a(error); 
	} 

	@Override 
	public void L_() { 
		if (d) 
			return; 

		synchronized (this) { 
			if (d) 
				return; 
			d = true; 

			if (b) { 
				c.a.e.i.a_2<Object> queue = this.c_4; 

				if (queue == null) { 
					queue = new c.a.e.i.a_2<>(4); 
					this.c_4 = queue; 
				} 

				queue.a(g_2.a()); 

				return; 
			} 
			b = true; 
		} 

		a.L_(); 
	} 

	/**
	 * Takes the queue under the lock and replays it outside, so signals arriving meanwhile go into
	 * a fresh queue. b is cleared only when none are left, under the same lock the enqueuers
	 * check.
	 */
	void h() { 
		for (;;) { 
			c.a.e.i.a_2<Object> queue; 

			synchronized (this) { 
				queue = this.c_4; 

				if (queue == null) { 
					b = false; 
					return; 
				} 

				this.c_4 = null; 
			} 

			queue.a(this); 
		} 
	} 

	@Override 
	public boolean b_(Object value) { 
		return g_2.a(value, a); 
	} 
}
