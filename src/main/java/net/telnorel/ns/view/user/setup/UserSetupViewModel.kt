package net.telnorel.ns.view.user.setup

import android.app.Application
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicInteger
import net.telnorel.ns.view.ScopedViewModel

/**
 * Holds the setup step so it survives configuration changes; steps count up from 0.
 */
class UserSetupViewModel(application: Application) : ScopedViewModel(application) {

    private val counter: AtomicInteger = AtomicInteger()
    val currentStep: Int
        get() = counter.get()
    val stepLiveData = MutableLiveData<Int>()

    /**
     * postValue may be called off the main thread; if several posts land before dispatch, only the
     * last is delivered.
     */
    fun nextStep() {
        stepLiveData.postValue(counter.incrementAndGet())
    }

    /**
     * Same effect as nextStep; both move forward one step.
     */
    fun skipStep() {
        stepLiveData.postValue(counter.incrementAndGet())
    }

    /**
     * Goes back one step, as the back key leaves the interests page for the profile page.
     */
    fun previousStep() {
        stepLiveData.postValue(counter.decrementAndGet())
    }
}
