/*
 * Holds a weak link between a presenter and its view, which is null whenever the view is detached.
 */
package app.mvp;

/**
 * 抽象Presenter，实现绑定View，解绑定View
 *
 */
public abstract class BasePresenter<T> {
    public T view;
    public void attachView(T view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
