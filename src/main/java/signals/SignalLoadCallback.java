/*
 * Turns one load result into holder updates. Success adds the signal under its id and passes the
 * loaded result to the optional listener, failure stores the error message, and both paths then
 * call b() on the a_2.
 */
package signals;

import com.unity3d.scar.adapter.common.a_2;

public class SignalLoadCallback<T> implements SignalLoadListener<T> {

    private a_2 adapter;
    private LoadSuccessListener<T> successListener;
    private SignalHolder holder;


    public SignalLoadCallback(a_2 adapter, SignalHolder holder) {
        // With no success listener, onSuccess only stores the signal and calls b().
        this(adapter, null, holder);
    }

    public SignalLoadCallback(a_2 adapter,
                                LoadSuccessListener<T> successListener,
                                SignalHolder holder) {
        this.adapter = adapter;
        this.successListener = successListener;
        this.holder = holder;
    }

    @Override
    public void onSuccess(String id, String signal, T loadedResult) {
        holder.addSignal(id, signal);

        if (successListener != null) {
            successListener.onLoaded(id, loadedResult);
        }
        adapter.b();
    }

    @Override
    public void onFailure(String error) {
        holder.setErrorMessage(error);
        adapter.b();
    }

}
