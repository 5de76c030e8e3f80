/*
 * Realm model holding a single string, which is also its primary key, so each distinct value maps
 * to one stored object. The proxy-interface accessors read and write the public field directly.
 */
package sa.briletor.fadfedapp.chat.domain.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;
import io.realm.sa_briletor_fadfedapp_chat_domain_model_BadWordsRealmRealmProxyInterface;

public class BadWordsRealm extends RealmObject
        implements sa_briletor_fadfedapp_chat_domain_model_BadWordsRealmRealmProxyInterface {
    @PrimaryKey
    public String badWordJson;

    public BadWordsRealm() {
        // Only a Realm-managed proxy instance gets its object context injected; a plain instance
        // skips it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public String realmGet$badWordJson() {
        return badWordJson;
    }

    @Override
    public void realmSet$badWordJson(String badWordJson) {
        this.badWordJson = badWordJson;
    }


}
