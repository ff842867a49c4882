package com.lannono.sdk.internal;

import androidx.annotation.NonNull;

import com.lannono.arocontroller.authentication.model.AuthenticatorChallengeData;
import com.lannono.arocontroller.model.policy.Metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class converting policy models.
 *
 * <p>Transforms {@link Metadata} models to snapshot representations and converts challenge
 * models to their authenticator equivalents.
 */
public final class ConsentBuilder {

    /**
     * Converts a {@link Metadata} model to a {@link MetadataSnapshot} representation.
     *
     * @param metadata the Metadata model to convert
     * @return a new {@link MetadataSnapshot} instance containing the metadata's values,
     * or {@code null} if {@code metadata} is {@code null}
     */
    public static MetadataSnapshot toSnapshot(Metadata metadata) {
        if (metadata == null) {
            return null;
        }
        return new MetadataSnapshot(metadata.getTenantId(),
                metadata.getUserId(),
                metadata.getUnifiedUserId(),
                metadata.getTransactionId(),
                metadata.getExternalSessionId(),
                metadata.getAdditionalMetadata(),
                metadata.getTransactionType());
    }

    /**
     * Converts a list of {@link Challenge} to a list of {@link AuthenticatorChallengeData}.
     * If the input list is null or empty, an empty list is returned.
     *
     * @param challengeData the list of challenges to convert, may be {@code null} or empty
     * @return a list of {@link AuthenticatorChallengeData} instances, never {@code null}
     */
    @NonNull
    public final List<AuthenticatorChallengeData> convertChallenges(List<Challenge> challengeData) {
        if (challengeData == null) {
            return new ArrayList<>();
        }
        List<AuthenticatorChallengeData> converted = new ArrayList<>(challengeData.size());
        for (Challenge challenge : challengeData) {
            converted.add(new AuthenticatorChallengeData(
                    challenge.getId(),
                    challenge.getDisplayName(),
                    challenge.getDisplayValue(),
                    convertChallenges(challenge.getChallengeData())
            ));
        }
        return converted;
    }
}
