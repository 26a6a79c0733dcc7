/*
 * Immutable pair of a value and a realm, compared field by field, with either field allowed to be
 * null.
 */
package com.alrirex._internal;

public final class AuthRealm {

    private final String value;
    private final String realm;

    public AuthRealm(String value, String realm) {
        this.value = value;
        this.realm = realm;
    }

    public String getValue() {
        return value;
    }

    public String getRealm() {
        return realm;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof AuthRealm) && Equality.equal(this.value, ((AuthRealm)o).value) && Equality.equal(this.realm, ((AuthRealm)o).realm);
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash, as in equals, so equal objects hash alike; with both null:
        // 29*31 = 899, then 899*31 = 27869.
        int result = 29;
        result = 31 * result + (realm != null ? realm.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Value "Basic" with realm "api" gives Basic realm="api"; nulls print as "null".
        return value + " " + "realm=\"" + realm + "\"";
    }
}
