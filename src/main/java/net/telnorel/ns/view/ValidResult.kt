/*
 * Singleton outcome meaning the text passed verification.
 */
package net.telnorel.ns.view

object ValidResult : VerificationResult()
