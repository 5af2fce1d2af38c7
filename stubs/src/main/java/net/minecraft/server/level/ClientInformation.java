// Stand-in for Minecraft's ClientInformation (host not served here): the settings a client reports.
package net.minecraft.server.level;

public record ClientInformation(String language) {
    public static ClientInformation createDefault() {
        return new ClientInformation("en_us");
    }
}
