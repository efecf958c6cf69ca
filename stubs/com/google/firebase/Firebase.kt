/*
 * Stand-in for com.google.firebase.Firebase: Firebase cannot start under Robolectric here (no
 * FirebaseInitProvider runs), so the messaging extension hangs off this plain object.
 */
package com.google.firebase

object Firebase
