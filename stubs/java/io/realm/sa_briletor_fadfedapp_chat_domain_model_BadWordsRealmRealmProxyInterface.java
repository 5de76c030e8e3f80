/* Stand-in for the accessor interface Realm's annotation processor generates for BadWordsRealm
 * (the processor's output needs the native Realm library). */
package io.realm;

public interface sa_briletor_fadfedapp_chat_domain_model_BadWordsRealmRealmProxyInterface {
    String realmGet$badWordJson();

    void realmSet$badWordJson(String value);
}
