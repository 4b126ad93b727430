/*
 * Reads once, at construction, whether the privacy protection instruction was admitted.
 * saveInstructionAdmission writes to storage but does not update the cached value that
 * isInstructionAdmitted returns.
 */
package net.telnorel.ns.view.settings

import androidx.lifecycle.ViewModel
import net.telnorel.ns.repository.RepoCore

class PrivacyViewModel : ViewModel() {

    private val instructionAdmitted = RepoCore.localStorageRepo.isUserPrivacyProtectInstructionAdmitted()

    fun saveInstructionAdmission() {
        RepoCore.localStorageRepo.saveUserPrivacyProtectInstructionAdmission()
    }

    fun isInstructionAdmitted(): Boolean = instructionAdmitted
}
