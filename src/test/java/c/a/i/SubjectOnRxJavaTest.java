/*
 * Sends events into the subjects under test and checks, with RxJava 2 TestObservers, what
 * observers subscribed before and after the stream ends receive.
 */
package c.a.i;

import io.reactivex.observers.TestObserver;

import org.junit.Test;

/** The first commit's subject classes in c.a.i, run on the served RxJava 2. */
public class SubjectOnRxJavaTest {
    @Test
    public void publishSubjectDeliversToCurrentSubscribersAndCompletesLateOnes() {
        a_2<String> subject = a_2.h();
        TestObserver<String> early = subject.test();
        subject.onNext("first");
        subject.onComplete();
        // Subscribed after onComplete, so it is expected to get completion alone and no replay of
        // "first".
        TestObserver<String> late = subject.test();

        early.assertValues("first").assertComplete();
        late.assertNoValues().assertComplete();
    }

    @Test
    public void serializedSubjectPassesValuesAndTheErrorThrough() {
        c_2<Integer> subject = a_2.<Integer>h().i();
        TestObserver<Integer> observer = subject.test();
        IllegalStateException failure = new IllegalStateException("boom");
        subject.onNext(1);
        subject.onError(failure);
        // Sent after the error, yet the observer must still hold only 1.
        subject.onNext(2);

        observer.assertValues(1).assertError(failure);
    }
}
