// Stand-in for Firebase's FirebaseApp, served only in AARs that need three more unpacked: holds the name that kind 18 reads.
package com.google.firebase

/**
 * A public name constructor here; Firebase creates apps through initializeApp.
 */
class FirebaseApp(@JvmField val name: String)
