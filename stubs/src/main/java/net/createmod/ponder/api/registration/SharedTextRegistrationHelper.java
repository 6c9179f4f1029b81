// Stand-in for Ponder's SharedTextRegistrationHelper (only what Lorvevia calls).
package net.createmod.ponder.api.registration;

/** Takes a plugin's shared texts: a key under the plugin's mod id and its English text. */
public interface SharedTextRegistrationHelper {
    void registerSharedText(String key, String enUS);
}
