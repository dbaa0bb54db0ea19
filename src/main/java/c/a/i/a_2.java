/*
 * Multicasts each value to the observers subscribed at that moment, with no replay, and remembers
 * only how it ended, so an observer arriving after termination gets the stored error or onComplete
 * at once. Observers live in a copy-on-write array in c_4, where two shared empty arrays act as
 * markers told apart by identity: b for no observers and a for terminated. Adding and removing
 * build a new array and retry compareAndSet until it wins. Each a_3 is both its observer's
 * Disposable and its disposed flag, and disposing it takes it out of the array.
 */
package c.a.i;

import io.reactivex.Observer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class a_2<T> extends c_2<T> { 
	final AtomicReference<a_3<T>[]> c_4; 
	// no subscribers yet
	static final a_3[] b = new a_3[0]; 
	// subject has terminated
	static final a_3[] a = new a_3[0]; 
	Throwable d; 

	public static <T> a_2<T> h() { 
		return new a_2<T>(); 
	} 

	a_2() { 
		this.c_4 = new AtomicReference<a_3<T>[]>(b); 
	} 

	@Override 
	protected void subscribeActual(Observer<? super T> observer) { 
		a_3<T> disposable = new a_3<>(observer, this); 

		observer.onSubscribe(disposable); 

		// If the observer disposed during onSubscribe, that removal ran before it was added and
		// found nothing, so it is removed again here.
		if (a(disposable)) { 
			if (disposable.isDisposed()) 
				b(disposable); 
		} 
		else { 
			// Registration fails only once terminated; d was written before the terminal marker
			// was swapped in, so it is visible here.
			Throwable error = d; 

			if (error != null) 
				observer.onError(error); 
			else 
				observer.onComplete(); 
		} 
	} 

	boolean a(a_3<T> disposable) { 
		for (;;) { 
			a_3[] current = c_4.get(); 

			if (current == a) 
				return false; 

			int length = current.length; 
			// For example, two observers give a new array of three with the newcomer last; a
			// concurrent change makes compareAndSet fail and the loop retries on the fresh array.
			a_3[] next = new a_3[length + 1]; 

			System.arraycopy(current, 0, next, 0, length); 

			next[length] = disposable; 

			if (c_4.compareAndSet(current, next)) 
				return true; 
		} 
	} 

	void b(a_3<T> disposable) { 
		for (;;) { 
			a_3[] current = c_4.get(); 

			if ((current == a) || (current == b)) 
				return; 

			int length = current.length; 
			int index = -1; 

			for (int i = 0; i < length; i++) { 
				if (current[i] == disposable) { 
					index = i; 
					break; 
				} 
			} 

			if (index < 0) 
				return; 

			a_3[] next; 

			// Removing the last observer restores the shared b marker instead of making a new
			// empty array; otherwise, for length 3 and index 1, element 0 is copied and element 2
			// moves to slot 1.
			if (length == 1) 
				next = b; 
			else { 
				next = new a_3[length - 1]; 

				System.arraycopy(current, 0, next, 0, index); 
				System.arraycopy(current, index + 1, next, index, length - index - 1); 
			} 
			if (c_4.compareAndSet(current, next)) 
				return; 
		} 
	} 

	@Override 
	public void onSubscribe(io.reactivex.disposables.Disposable attachment) { 
		if (c_4.get() == a) 
			attachment.dispose(); 
	} 

	@Override 
	public void onNext(T value) { 
		io.reactivex.internal.functions.ObjectHelper.requireNonNull(value, "onNext called with null. Null values are generally not allowed in 2.x operators and sources."); 

		// This is a snapshot, so observers that join during the loop miss this value.
		a_3<T>[] array = c_4.get(); 

		for (a_3<T> ad : array) 
			ad.a(value); 
	} 

	@Override 
	public void onError(Throwable error) { 
		io.reactivex.internal.functions.ObjectHelper.requireNonNull(error, "onError called with null. Null values are generally not allowed in 2.x operators and sources."); 

		Object current = c_4.get(); 
		// After termination a further error reaches no observer; it goes to io.reactivex.plugins.RxJavaPlugins.onError.
		if (current == a) { 
			io.reactivex.plugins.RxJavaPlugins.onError(error); 
			return; 
		} 

		d = error; 

		// getAndSet hands the error to each observer registered at the swap and leaves the
		// terminal marker, so later subscriptions fail to register.
		for (a_3<T> ad : c_4.getAndSet(a)) 
			ad.a(error); 
	} 

	@Override 
	public void onComplete() { 
		Object current = c_4.get(); 

		if (current == a) 
			return; 

		// d stays null, which is what tells late subscribers to complete.
		for (a_3<T> ad : c_4.getAndSet(a)) 
			ad.c(); 
	} 

	static final class a_3<T> extends AtomicBoolean implements io.reactivex.disposables.Disposable { 
		final Observer<? super T> a; 

		final a_2<T> b; 

		a_3(Observer<? super T> observer, a_2<T> parent) { 
			this.a = observer; 
			this.b = parent; 
		} 

		public void a(T value) { 
			if (!get()) 
				a.onNext(value); 
		} 

		public void a(Throwable error) { 
			// A disposed observer gets no error; the error goes to io.reactivex.plugins.RxJavaPlugins.onError.
			if (get()) 
				io.reactivex.plugins.RxJavaPlugins.onError(error); 
			else 
				a.onError(error); 
		} 

		public void c() { 
			if (!get()) 
				a.onComplete(); 
		} 

		@Override 
		public void dispose() { 
			// compareAndSet makes dispose idempotent, so only the first call unregisters.
			if (compareAndSet(false, true)) 
				b.b(this); 
		} 

		@Override 
		public boolean isDisposed() { 
			return get(); 
		} 
	} 
}
