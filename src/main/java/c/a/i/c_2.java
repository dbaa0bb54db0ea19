/*
 * Subject base that is both Observable and Observer; i() wraps it in b_2 once and returns an
 * existing b_2 unchanged.
 */
package c.a.i;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class c_2<T> extends Observable<T> implements Observer<T> { 
	public final c_2<T> i() { 
		if (this instanceof b_2) { 
			return this; 
		} 
		return new b_2<T>(this); 
	} 
}
