/*
 * Carries one Site object from a GraphQL response: a required __typename and six optional strings
 * for name, address, city, state, zip and website. The nested Mapper reads each value from a
 * ResponseReader using the $responseFields entry at the matching index, then passes the values to
 * the constructor in that order. marshaller() walks the same indexes 0 to 6 to write the values to
 * a ResponseWriter. Because all fields are final, equals compares all seven, and toString and
 * hashCode are worked out on first use and then returned from volatile caches.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A school site of a placement: its name, street address, city, state, zip and website.
 */
public class SitesDetails implements GraphqlFragment {
  /**
   * Fragment text embedded in queries; it selects exactly the seven names listed in
   * $responseFields, so the two must change together.
   */
  public static final String FRAGMENT_DEFINITION = "fragment SitesDetails on Site {\n"
      + "  __typename\n"
      + "  name\n"
      + "  address\n"
      + "  city\n"
      + "  state\n"
      + "  zip\n"
      + "  website\n"
      + "}";

  /**
   * The marshaller and Mapper address these entries by index, so their order is the contract of
   * both. Only __typename is non-optional.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("address", "address", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("city", "city", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("state", "state", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("zip", "zip", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("website", "website", null, true, Collections.<Condition>emptyList())
  };

  /**
   * Only a Site result may be read into this fragment; the list cannot be modified by callers.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Site"));

  @Nonnull
  final String __typename;

  @Nullable
  final String name;

  @Nullable
  final String address;

  @Nullable
  final String city;

  @Nullable
  final String state;

  @Nullable
  final String zip;

  @Nullable
  final String website;

  /**
   * Stays null until the first toString call; if two threads both build it, each produces an equal
   * string from the final fields, so whichever write lands is correct.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Needed because 0 is a legal hash value and cannot by itself mean "not computed".
   */
  private volatile boolean $hashCodeMemoized;

  public SitesDetails(@Nonnull String __typename, @Nullable String name, @Nullable String address,
      @Nullable String city, @Nullable String state, @Nullable String zip,
      @Nullable String website) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.name = name;
    this.address = address;
    this.city = city;
    this.state = state;
    this.zip = zip;
    this.website = website;
  }

  @Nonnull
  public String __typename() {
    return this.__typename;
  }

  @Nullable
  public String name() {
    return this.name;
  }

  @Nullable
  public String address() {
    return this.address;
  }

  @Nullable
  public String city() {
    return this.city;
  }

  @Nullable
  public String state() {
    return this.state;
  }

  @Nullable
  public String zip() {
    return this.zip;
  }

  @Nullable
  public String website() {
    return this.website;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Each entry carries the response name under which the writer stores the value; null
        // optional values are passed to the writer unchanged.
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], name);
        writer.writeString($responseFields[2], address);
        writer.writeString($responseFields[3], city);
        writer.writeString($responseFields[4], state);
        writer.writeString($responseFields[5], zip);
        writer.writeString($responseFields[6], website);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "SitesDetails{"
        + "__typename=" + __typename + ", "
        + "name=" + name + ", "
        + "address=" + address + ", "
        + "city=" + city + ", "
        + "state=" + state + ", "
        + "zip=" + zip + ", "
        + "website=" + website
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SitesDetails) {
      SitesDetails that = (SitesDetails) o;
      // The check is null-aware per field, so two nulls match but a null and a value do not;
      // __typename is compared directly because the constructor forbids null.
      return this.__typename.equals(that.__typename)
       && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
       && ((this.address == null) ? (that.address == null) : this.address.equals(that.address))
       && ((this.city == null) ? (that.city == null) : this.city.equals(that.city))
       && ((this.state == null) ? (that.state == null) : this.state.equals(that.state))
       && ((this.zip == null) ? (that.zip == null) : this.zip.equals(that.zip))
       && ((this.website == null) ? (that.website == null) : this.website.equals(that.website));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Each of the seven steps multiplies h by 1000003 and then XORs in the next field's hash, or
      // 0 for null, so field order matters: swapping city and state values changes the result.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (address == null) ? 0 : address.hashCode();
      h *= 1000003;
      h ^= (city == null) ? 0 : city.hashCode();
      h *= 1000003;
      h ^= (state == null) ? 0 : state.hashCode();
      h *= 1000003;
      h ^= (zip == null) ? 0 : zip.hashCode();
      h *= 1000003;
      h ^= (website == null) ? 0 : website.hashCode();
      // Written before the volatile flag, so a reader that sees the flag as true also sees this
      // value.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<SitesDetails> {
    @Override
    public SitesDetails map(ResponseReader reader) {
      final String __typename = reader.readString($responseFields[0]);
      final String name = reader.readString($responseFields[1]);
      final String address = reader.readString($responseFields[2]);
      final String city = reader.readString($responseFields[3]);
      final String state = reader.readString($responseFields[4]);
      final String zip = reader.readString($responseFields[5]);
      final String website = reader.readString($responseFields[6]);
      // Every argument is a String, so putting two of them in the wrong order would still compile
      // but would store the values in the wrong fields; this order must match the constructor's
      // parameter list.
      return new SitesDetails(__typename, name, address, city, state, zip, website);
    }
  }
}
