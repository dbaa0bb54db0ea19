/*
 * Serializes the signals sent into the wrapped subject a, so calls made from several threads reach
 * it one at a time. The first caller sets b under the lock, delivers directly outside it and then
 * drains through h(). Callers that find b already set instead encode their signal with
 * NotificationLite into the queue c_4, which is created on first need. d is volatile and marks
 * termination, letting later calls return without taking the lock. Subscribing observers are
 * passed straight to a.
 */
package c.a.i;

import io.reactivex.internal.util.NotificationLite;
import io.reactivex.Observer;

final class b_2<T> extends c_2<T> implements io.reactivex.internal.util.AppendOnlyLinkedArrayList.NonThrowingPredicate<Object> { 

	final c_2<T> a; 
	boolean b; 
	io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> c_4; 

	volatile boolean d; 

	b_2(c_2<T> subject) { 
		this.a = subject; 
	} 

	@Override 
	protected void subscribeActual(Observer<? super T> observer) { 
		a.subscribe(observer); 
	} 

	@Override 
	public void onSubscribe(io.reactivex.disposables.Disposable attachment) { 
		boolean cancel; 

		if (d) 
			cancel = true; 

		else { 
			synchronized (this) { 
				if (d) 
					cancel = true; 

				else if (b) { 
					io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue = this.c_4; 

					if (queue == null) { 
						queue = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object>(4); 
						this.c_4 = queue; 
					} 

					// The attachment is queued as a notification, and during the drain acceptFull
					// hands it to a.onSubscribe.
					queue.add(NotificationLite.disposable(attachment)); 

					return; 
				} 
				else { 
					b = true; 
					cancel = false; 
				} 
			} 
		} 

		if (cancel) 
			attachment.dispose(); 
		else { 
			a.onSubscribe(attachment); 

			h(); 
		} 
	} 

	@Override 
	public void onNext(T value) { 
		if (d) 
			return; 

		synchronized (this) { 
			if (d) 
				return; 

			if (b) { 
				io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue = this.c_4; 

				if (queue == null) { 
					queue = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<>(4); 
					this.c_4 = queue; 
				} 

				queue.add(NotificationLite.next(value)); 

				return; 
			} 
			b = true; 
		} 

		a.onNext(value); 

		h(); 
	} 

	@Override 
	public void onError(Throwable error) { 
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
					d = true; 

					if (b) { 
						io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue = this.c_4; 

						if (queue == null) { 
							queue = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<>(4); 
							this.c_4 = queue; 
						} 

						// The error overwrites the queue's first slot, so the drain meets it
						// first; test returns true for a terminal signal, forEachWhile stops
						// there, and the items still queued are dropped.
						queue.setFirst(NotificationLite.error(error)); 

						return; 
					} 
					cancel = false; 
					b = true; 
				} 
			} 
		} 

		// An error that arrives after termination goes to io.reactivex.plugins.RxJavaPlugins.onError instead of to a.
		if (cancel) 
			io.reactivex.plugins.RxJavaPlugins.onError(error); 
		else 
			a.onError(error); 
	} 

	@Override 
	public void onComplete() { 
		if (d) 
			return; 

		synchronized (this) { 
			if (d) 
				return; 
			d = true; 

			if (b) { 
				io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue = this.c_4; 

				if (queue == null) { 
					queue = new io.reactivex.internal.util.AppendOnlyLinkedArrayList<>(4); 
					this.c_4 = queue; 
				} 

				queue.add(NotificationLite.complete()); 

				return; 
			} 
			b = true; 
		} 

		a.onComplete(); 
	} 

	void h() { 
		for (;;) { 
			io.reactivex.internal.util.AppendOnlyLinkedArrayList<Object> queue; 

			// b is cleared under the same lock that enqueuers take, so no signal can be queued
			// after the last drain pass without its own caller then emitting it.
			synchronized (this) { 
				queue = this.c_4; 

				if (queue == null) { 
					b = false; 
					return; 
				} 

				this.c_4 = null; 
			} 

			queue.forEachWhile(this); 
		} 
	} 

	@Override 
	public boolean test(Object value) { 
		return NotificationLite.acceptFull(value, a); 
	} 
}
