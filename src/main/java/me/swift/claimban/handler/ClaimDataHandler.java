package me.swift.claimban.handler;

import java.io.File;

import lombok.NonNull;

import me.swift.claimban.ClaimBanPlugin;
import me.swift.claimban.libs.storage.Config;
import me.swift.claimban.libs.storage.internal.settings.ConfigSettings;
import me.swift.claimban.libs.storage.internal.settings.DataType;
import me.swift.claimban.libs.storage.internal.settings.ReloadSettings;

/**
 * Gives the data file of each claim: claims/&lt;claim id&gt;.yml in the plugin's folder,
 * whose list "banned" holds the UUIDs of the players banned from that claim.
 */
public class ClaimDataHandler {

    private final ClaimBanPlugin plugin;

    /**
     * @param source the plugin whose folder holds the claims' files
     */
    public ClaimDataHandler(@NonNull ClaimBanPlugin source) {
        this.plugin = source;
    }

    /**
     * Gets the data file of a claim, made empty when it is missing
     *
     * @param claimId the GriefPrevention claim id
     * @return the claim's data file
     */
    public @NonNull Config getClaimConfig(long claimId) {
        return new Config(
                String.valueOf(claimId),
                this.plugin.getDataFolder().getPath() + File.separator + "claims",
                null,
                ReloadSettings.INTELLIGENT,
                ConfigSettings.PRESERVE_COMMENTS,
                DataType.SORTED
        );
    }
}
