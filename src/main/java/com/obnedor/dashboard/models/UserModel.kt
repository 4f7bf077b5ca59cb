/*
 * Mutable user record whose defaults are not all blank: a no-argument UserModel() already has a
 * preset picture URL, first name, last name and email, while the ID, phone, token and username
 * start empty.
 */
package com.obnedor.dashboard.models

data class UserModel(
    var userID: String = "",
    var profilePictureURL: String = "https://picsum.photos/id/237/200/300",
    var phoneNumber: String = "",
    var active: Boolean = false,
    var firstName: String = "alex",
    var lastName: String = "morgan",
    var email: String = "alex.morgan@mail.example",
    var fcmToken: String = "",
    var selected: Boolean = false,
    var userName: String = ""
)
