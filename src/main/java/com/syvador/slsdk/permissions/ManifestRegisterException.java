/*
 * Unchecked exception for permissions missing from the manifest, naming them when a message is
 * given.
 */
package com.syvador.slsdk.permissions;

final class ManifestRegisterException extends RuntimeException {

    ManifestRegisterException(String msg) {
        // A null msg gives a generic message; otherwise msg is placed before a fixed suffix.
        super(msg == null ? "No permissions are registered in the manifest file" : msg + ": Permissions are not registered in the manifest file");
    }
}
