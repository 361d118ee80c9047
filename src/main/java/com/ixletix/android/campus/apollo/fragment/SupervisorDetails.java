/*
 * Holds a contact's type name, email, name, phone and credentials as an immutable value and
 * converts it to and from a GraphQL response. Mapper.map reads the five strings by index from
 * $responseFields and passes them to the constructor, and marshaller() writes them back by the
 * same indices. equals and hashCode compare every data field with null-safe checks, and hashCode
 * and toString cache their first result in volatile fields.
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

public class SupervisorDetails implements GraphqlFragment {
  public static final String FRAGMENT_DEFINITION = "fragment SupervisorDetails on Contact {\n"
      + "  __typename\n"
      + "  email\n"
      + "  name\n"
      + "  phone\n"
      + "  credentials\n"
      + "}";

  /**
   * Index order is shared by marshaller() and Mapper.map(): 0 is the type name, 1 email, 2 name, 3
   * phone and 4 credentials. Only the type name is marked required by the false optional flag.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("email", "email", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("phone", "phone", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("credentials", "credentials", null, true, Collections.<Condition>emptyList())
  };

  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Contact"));

  @Nonnull
  final String __typename;

  @Nullable
  final String email;

  @Nullable
  final String name;

  @Nullable
  final String phone;

  @Nullable
  final String credentials;

  /**
   * Built once by toString(). Every data field is final, so threads racing to fill it produce
   * equal strings.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public SupervisorDetails(@Nonnull String __typename, @Nullable String email,
      @Nullable String name, @Nullable String phone, @Nullable String credentials) {
    // A null type name is rejected here because equals and hashCode call methods on it without a
    // null check; the other four values may be null.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.email = email;
    this.name = name;
    this.phone = phone;
    this.credentials = credentials;
  }

  @Nonnull
  public String __typename() {
    return this.__typename;
  }

  @Nullable
  public String email() {
    return this.email;
  }

  @Nullable
  public String name() {
    return this.name;
  }

  @Nullable
  public String phone() {
    return this.phone;
  }

  @Nullable
  public String credentials() {
    return this.credentials;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], email);
        writer.writeString($responseFields[2], name);
        writer.writeString($responseFields[3], phone);
        writer.writeString($responseFields[4], credentials);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "SupervisorDetails{"
        + "__typename=" + __typename + ", "
        + "email=" + email + ", "
        + "name=" + name + ", "
        + "phone=" + phone + ", "
        + "credentials=" + credentials
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SupervisorDetails) {
      SupervisorDetails that = (SupervisorDetails) o;
      // Each optional field matches only when both sides are null or both hold equal strings, so a
      // missing email never equals a present one.
      return this.__typename.equals(that.__typename)
       && ((this.email == null) ? (that.email == null) : this.email.equals(that.email))
       && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
       && ((this.phone == null) ? (that.phone == null) : this.phone.equals(that.phone))
       && ((this.credentials == null) ? (that.credentials == null) : this.credentials.equals(that.credentials));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Five rounds of multiplying by 1000003 and XORing in a field hash, with a null optional
      // field contributing 0. With only __typename set, the result is (1000003 ^ typeHash)
      // multiplied by 1000003 four more times, wrapping on int overflow.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (email == null) ? 0 : email.hashCode();
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (phone == null) ? 0 : phone.hashCode();
      h *= 1000003;
      h ^= (credentials == null) ? 0 : credentials.hashCode();
      // The hash is written before the volatile flag, so any thread that sees the flag as true
      // also sees this value; a zero hash is still cached.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<SupervisorDetails> {
    @Override
    public SupervisorDetails map(ResponseReader reader) {
      // A null type name from the reader reaches the constructor and fails there, while the other
      // four reads may return null freely.
      final String __typename = reader.readString($responseFields[0]);
      final String email = reader.readString($responseFields[1]);
      final String name = reader.readString($responseFields[2]);
      final String phone = reader.readString($responseFields[3]);
      final String credentials = reader.readString($responseFields[4]);
      return new SupervisorDetails(__typename, email, name, phone, credentials);
    }
  }
}
