/*
 * The kinds of interstitial: OPEN at launch, INTER before an action, BACKWARD on back, BACKGROUND
 * on return to the app.
 */
package fxc.dev.fox_ads.interstitialAd

enum class InterstitialType { OPEN, INTER, BACKWARD, BACKGROUND }
