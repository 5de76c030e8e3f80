/*
 * Bundle keys shared by WelcomeBackFragment's newInstance and onCreate.
 */
@file:JvmName("WelcomeBackFragmentKt")

package sa.briletor.fadfedapp.ui.onboarding

internal const val NAME = "name"

internal const val IMAGE = "image"
