/*
 * Upgrades a Realm schema from an older stored version. Every step whose threshold is at or above
 * the old version runs, in ascending order, so an old database passes through all later steps in
 * one call. The steps add fields to ChatMessage and ContactData, create the ReportClasses,
 * BadWordsRealm and ContactData classes, and remove two ChatMessage fields. Where a new column
 * needs a value on existing rows, transform fills it in. The field steps check hasField before
 * changing anything, but the three create steps do not.
 */
package sa.briletor.fadfedapp.util;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import sa.briletor.fadfedapp.data.source.model.ContactData;

public class RealmMigrationClass implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Runs for every old version up to and including 2. The hasField check keeps repeated
        // runs harmless.
        if (oldVersion <= 2) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("isDeleted"))
            {
                chatMessage.addField("isDeleted", boolean.class);
            }
        }

        // Runs for every old version up to and including 5; it is guarded the same way.
        if (oldVersion <= 5) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("isCopied"))
            {
                chatMessage.addField("isCopied", boolean.class);
            }
        }

        // Shares the threshold of the block above, so both run for any old version up to 5, with
        // isCopied added before isGif.
        if (oldVersion <= 5) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("isGif")) {
                chatMessage.addField("isGif", boolean.class);
            }
        }

        if (oldVersion <= 6) {
            // create has no existence check, so this step needs ReportClasses to be absent from
            // every schema at version 6 or lower.
            schema.create("ReportClasses")
                    .addField("label", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("name", String.class);
        }

        if (oldVersion <= 8) {
            schema.create("BadWordsRealm")
                    .addField("badWordJson", String.class, FieldAttribute.PRIMARY_KEY);
        }

        if (oldVersion <= 9) {
            // For a database at version 9 or below, this creates ContactData in the same call just
            // before the version-10 block reads it with schema.get, so the order of the blocks
            // matters here.
            schema.create("ContactData")
                    .addField("udid", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("userImageLink", String.class)
                    .addField("userName", String.class)
                    .addField("chatId", String.class)
                    .addField("addedDateTimestamp", String.class)
                    .addField("isPremium", boolean.class);

        }

        if (oldVersion <= 10) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            RealmObjectSchema contactData = schema.get("ContactData");

            if (!contactData.hasField("chatMessages")) {
                RealmObjectSchema chatMessages = schema.get("ChatMessage");
                // Links each contact to a list of ChatMessage objects.
                contactData
                        .addRealmListField("chatMessages", chatMessages);
            }

            if (!contactData.hasField("contactType")) {
                contactData
                        .addField("contactType", int.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setInt("contactType", ContactData.TYPE_ANONYMOUS);
                            }
                        });
            }

            // Removing udid and chatId also discards their stored values on every ChatMessage row.
            if (chatMessage.hasField("udid")) {
                chatMessage.removeField("udid");
            }
            if (chatMessage.hasField("chatId")) {
                chatMessage.removeField("chatId");
            }

            if (!chatMessage.hasField("isSeen")) {
                chatMessage.addField("isSeen", boolean.class);
            }
        }

        if (oldVersion <= 12) {
            RealmObjectSchema contactData = schema.get("ContactData");
            if (!contactData.hasField("updatedAt")) {
                contactData
                        .addField("updatedAt", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Existing contacts start with updatedAt 0.
                                obj.setLong("updatedAt", 0);
                            }
                        });
            }
        }

        if (oldVersion <= 13) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            // The single isImage check guards all eight fields in this chain, so they are added
            // together or not at all.
            if (!chatMessage.hasField("isImage")) {
                chatMessage
                        .addField("isImage", boolean.class)
                        .addField("isLoading", boolean.class)
                        .addField("isAudio", boolean.class)
                        .addField("localUrl", String.class)
                        .addField("remoteUrl", String.class)
                        .addField("googleStorageLink", String.class)
                        .addField("to", String.class)
                        .addField("duration", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("isImage", false);
                                obj.setBoolean("isLoading", false);
                                obj.setBoolean("isAudio", false);
                                obj.setString("localUrl", null);
                                obj.setString("remoteUrl", null);
                                obj.setString("googleStorageLink", null);
                                obj.setString("to", null);
                                obj.setLong("duration", 0);
                            }
                        });
            }
        }

        if (oldVersion <= 14) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("playedTime")) {
                chatMessage
                        .addField("playedTime", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setLong("playedTime", 0);
                            }
                        });
            }
        }

        if (oldVersion <= 15) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("isVideo")) {
                chatMessage
                        .addField("isVideo", boolean.class)
                        .addField("destructVideoCounter", int.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("isVideo", false);
                                obj.setInt("destructVideoCounter", 0);
                            }
                        });
            }
        }

        if (oldVersion <= 16) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("thumbnail")) {
                chatMessage
                        .addField("thumbnail", String.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Existing messages get a null thumbnail.
                                obj.setString("thumbnail", null);
                            }
                        });
            }
        }

        if (oldVersion <= 18) {
            RealmObjectSchema chatMessage = schema.get("ChatMessage");
            if (!chatMessage.hasField("duration")) {
                chatMessage
                        .addField("duration", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setLong("duration", 0);
                            }
                        });
            }
        }

        if (oldVersion <= 19) {
            RealmObjectSchema contactData = schema.get("ContactData");
            if (!contactData.hasField("blockTime")) {
                contactData
                        .addField("blockTime", long.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                // Existing contacts start with blockTime 0.
                                obj.setLong("blockTime", 0);
                            }
                        });
            }
        }

        if (oldVersion <= 20) {
            RealmObjectSchema contactData = schema.get("ContactData");
            if (!contactData.hasField("isDeleted")) {
                // This isDeleted belongs to ContactData and is separate from the ChatMessage field
                // of the same name added in the first step.
                contactData
                        .addField("isDeleted", boolean.class)
                        .transform(new RealmObjectSchema.Function() {
                            @Override
                            public void apply(DynamicRealmObject obj) {
                                obj.setBoolean("isDeleted", false);
                            }
                        });
            }
        }
    }
}
