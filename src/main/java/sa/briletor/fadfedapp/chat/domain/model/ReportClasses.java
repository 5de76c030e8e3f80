/*
 * Realm-stored name paired with a label that, as primary key, is unique.
 */
package sa.briletor.fadfedapp.chat.domain.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ReportClasses  extends RealmObject {

    @PrimaryKey
    public String label;
    public String name;
}
