// Small working replacement of the data-binding runtime (androidx.databinding): a value holder the view models
// hand to their layouts.
package androidx.databinding

open class ObservableField<T> {
    private var value: T? = null

    fun get(): T? = value

    fun set(value: T?) {
        this.value = value
    }
}
