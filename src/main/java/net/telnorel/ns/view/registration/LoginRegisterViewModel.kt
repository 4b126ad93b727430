/*
 * Drives phone and third-party (QQ, WeChat, Google, Facebook) sign-in, running each repository
 * call on the io scheduler and reporting outcomes through LiveData fields the UI observes.
 * Third-party logins and SMS verification each end by calling login with the account, password and
 * type they receive, so login is the shared last step that stores the account, registers the
 * notification token and posts loginData. isNewRegister is shared state: the earlier step sets it,
 * and login reads it to grant register rewards and tag tracking. The phone flow runs
 * checkPhoneRegistered, which also sends the SMS code and starts the countdown, then
 * verifySmsCode. Every subscription goes into disposables, which onCleared clears along with the
 * timer.
 */
package net.telnorel.ns.view.registration

import android.app.Application
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import leveling.sdk.core.HSLeveling
import net.telnorel.api.TrackingUtil
import net.telnorel.ns.entity.CountryCodeEntry
import net.telnorel.ns.entity.UserProfileData
import net.telnorel.ns.view.ScopedViewModel
import net.telnorel.ns.repository.RepoCore
import net.telnorel.ns.repository.RetrofitException

class LoginRegisterViewModel(application: Application) : ScopedViewModel(application) {

    /**
     * Receives the saved profile on success and null on failure, so observers must handle null.
     */
    val loginData by lazy { MutableLiveData<UserProfileData>() }

    // 重新发送短信验证码倒计时
    val resendSmsCodeCountDown by lazy { MutableLiveData<Long>() }

    /**
     * True when the number already has an account; false means the phone flow is a new
     * registration.
     */
    val isPhoneRegistered by lazy { MutableLiveData<Boolean>() }

    val countryCodeList by lazy { MutableLiveData<List<CountryCodeEntry>>() }

    /**
     * Receives the ErrMsg of a RetrofitException from the phone and login paths; the third-party
     * paths show a toast instead.
     */
    val errorMsg by lazy { MutableLiveData<String>() }

    val qqLoginResult by lazy { MutableLiveData<Boolean>() }
    val wechatLoginResult by lazy { MutableLiveData<Boolean>() }
    val googleLoginResult by lazy { MutableLiveData<Boolean>() }
    val facebookLoginResult by lazy { MutableLiveData<Boolean>() }
    val fetchCountryCodeResult by lazy { MutableLiveData<Boolean>() }
    val verifySMSCodeResult by lazy { MutableLiveData<Boolean>()}

    /**
     * Read by login, so it must be set before login is called; the phone, QQ, WeChat, Google and
     * Facebook paths all assign it beforehand.
     */
    var isNewRegister = false
        private set

    /**
     * Counts down 60 seconds in one-second steps and posts whole seconds left by integer division,
     * for example 45300 ms posts 45; onFinish posts 0 so the UI can offer resend again.
     */
    val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onFinish() {
            resendSmsCodeCountDown.postValue(0)
        }

        override fun onTick(millisUntilFinished: Long) {
            resendSmsCodeCountDown.postValue(millisUntilFinished / 1000)
        }
    }

    /**
     * 发送短信验证码，1分钟后才可以再次发送
     */
    fun requestSmsCode(countryCode: String, phoneNumber: String) {
            // The countdown starts only after the server accepts the request, so a failed send
            // does not lock the resend button.
            disposables.add(RepoCore.accountRepo.requestSMSCode(countryCode, phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        verifySMSCodeResult.postValue(true)
                        countDownTimer.start()
                    }, {
                        verifySMSCodeResult.postValue(false)
                        if (it is RetrofitException) {
                            errorMsg.postValue(it.ErrMsg)
                        }
                        it.printStackTrace()
                    }))
    }

    fun loginWithQq(accessToken: String) {
            disposables.add(RepoCore.qqRepo.qqLogin(accessToken)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // The QQ response's second part may be null, in which case the user is
                        // treated as not newly registered.
                        isNewRegister = it.second?.is_new_register ?: false
                        val account = it.first
                        // Login is chained here, so a true qqLoginResult means the token exchange
                        // worked; the actual login outcome arrives later through loginData.
                        login(account.account, account.password, account.type)
                        qqLoginResult.postValue(true)
                    }, {
                        if (it is RetrofitException) {
                            it.showToast()
                        }
                        it.printStackTrace()
                        qqLoginResult.postValue(false)
                    }))
    }

    fun loginWithWechat(code: String) {
        disposables.add(RepoCore.wechatRepo.wechatLogin(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same sequence as the QQ path, but the registration flag is read without a
                    // null fallback.
                    isNewRegister = it.second.is_new_register
                    val account = it.first
                    login(account.account, account.password, account.type)
                    wechatLoginResult.postValue(true)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                    wechatLoginResult.postValue(false)
                }))
    }

    fun fetchCountryCodes() {
            disposables.add(RepoCore.accountRepo.getCountryCodes()
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        // Both values are posted from the io thread via postValue, list first,
                        // then the success flag.
                        countryCodeList.postValue(it)
                        fetchCountryCodeResult.postValue(true)
                    }, {
                        if (it is RetrofitException) {
                            it.showToast()
                        }
                        it.printStackTrace()
                        fetchCountryCodeResult.postValue(false)
                    }))
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops further ticks from posting to a view model that is being destroyed.
        countDownTimer.cancel()
        disposables.clear()
    }

    fun login(account: String, password: String, type: Int) {
        val loginSingle = RepoCore.accountRepo.login(account, password, type)
        // Set inside the callbacks and passed to trackLogin, which is only called on the success
        // branch.
        var isSuccess = false
        disposables.add(loginSingle
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    isSuccess = true
                    // The account is persisted before loginData is posted, so observers reacting
                    // to loginData can rely on the stored account.
                    RepoCore.localStorageRepo.saveAccountToSP(it)
                    if (isNewRegister) {
                        // Rewards depend on the flag set by the step that led here, for example
                        // checkPhoneRegistered returning false.
                        HSLeveling.registerRewards()
                    }
                    // Registration of the notification token is not added to disposables and its
                    // errors are ignored, so it does not affect the login result.
                    RepoCore.systemRepo.registerNotifiationToken(RepoCore.localStorageRepo.notificationToken)
                            .subscribeOn(Schedulers.io())
                            .subscribe({}, {})
                    loginData.postValue(it)
                    // Every login path is tracked as "manual", whichever provider supplied the
                    // credentials.
                    TrackingUtil.trackLogin("manual", isSuccess, isNewRegister)
                }, {
                    isSuccess = false
                    // Posting null tells observers the login failed.
                    loginData.postValue(null)
                    if (it is RetrofitException) {
                        errorMsg.postValue(it.ErrMsg)
                    }
                    it.printStackTrace()
                }))
    }

    fun loginWithGoogle(token: String) {
            disposables.add(RepoCore.googleRepo.googleLogin(token)
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        isNewRegister = it.second.is_new_register
                        val account = it.first
                        // As with the other providers, googleLoginResult reflects only the token
                        // exchange, not the login that follows.
                        login(account.account, account.password, account.type)
                        googleLoginResult.postValue(true)
                    }, {
                        if (it is RetrofitException) {
                            it.showToast()
                        }
                        it.printStackTrace()
                        googleLoginResult.postValue(false)
                    }))
    }

    fun checkPhoneRegistered(countryCode: String, phoneNumber: String) {
        // The SMS code is requested whether or not the number is registered; the boolean only
        // decides isNewRegister and which value isPhoneRegistered gets.
        disposables.add(RepoCore.accountRepo.checkPhoneRegistered(countryCode, phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 发送短信验证码
                    requestSmsCode(countryCode, phoneNumber)
                    if (it) {
                        isNewRegister = false
                        isPhoneRegistered.postValue(true)
                    } else {
                        isNewRegister = true
                        isPhoneRegistered.postValue(false)
                    }
                }, {
                    if (it is RetrofitException) {
                        errorMsg.postValue(it.ErrMsg)
                    }
                    it.printStackTrace()
                }))
    }

    fun verifySmsCode(code: String, countryCode: String, phoneNumber: String) {
        disposables.add(RepoCore.accountRepo.verifySMSCode(code, countryCode, phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    TrackingUtil.trackEvent("verify_code_successful")
                    // A successful verification returns account credentials, which go straight
                    // into the shared login step.
                    login(it.account, it.password, it.type)
                }, {
                    if (it is RetrofitException) {
                        errorMsg.postValue(it.ErrMsg)
                    }
                    it.printStackTrace()
                }))
    }

    fun loginWithFacebook(token: String) {
        disposables.add(RepoCore.facebookRepo.facebookLogin(token)
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // The flag is set before login so login can apply register rewards for a new
                    // Facebook account.
                    isNewRegister = it.second.is_new_register
                    val account = it.first
                    login(account.account, account.password, account.type)
                    facebookLoginResult.postValue(true)
                }, {
                    if (it is RetrofitException) {
                        it.showToast()
                    }
                    it.printStackTrace()
                    facebookLoginResult.postValue(false)
                }))
    }
}
