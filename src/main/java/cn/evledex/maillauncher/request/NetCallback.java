package cn.evledex.maillauncher.request;

public interface NetCallback<T> {
    void onSuccess(T obj);

    void onError(BaseException error);
}
