/*
 * Holds one Contact object from a GraphQL response: a required __typename and optional name, email
 * and phone strings. Mapper.map reads the four values from a ResponseReader at the same indexes of
 * $responseFields and builds an instance. marshaller() writes the values back to a ResponseWriter
 * through those same entries in the same order. Every field is final, so toString and hashCode
 * compute their results once and cache them in volatile fields.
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
 * A placement specialist of a placement, as a Contact: name, email and phone.
 */
public class PlacementSpecialistDetails implements GraphqlFragment {
  /**
   * Query text that selects the same four fields as $responseFields, so a field added here also
   * needs a new entry there, a constructor parameter, a Mapper read and a marshaller write.
   */
  public static final String FRAGMENT_DEFINITION = "fragment PlacementSpecialistDetails on Contact {\n"
      + "  __typename\n"
      + "  name\n"
      + "  email\n"
      + "  phone\n"
      + "}";

  /**
   * The marshaller and Mapper address these entries by index, so their order is the contract of
   * both. Only __typename is non-optional.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("email", "email", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("phone", "phone", null, true, Collections.<Condition>emptyList())
  };

  /**
   * Names the only GraphQL type, Contact, whose results this fragment covers; the list is
   * unmodifiable, so callers cannot add to it.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Contact"));

  @Nonnull
  final String __typename;

  @Nullable
  final String name;

  @Nullable
  final String email;

  @Nullable
  final String phone;

  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Kept apart from $hashCode because a computed hash can itself be 0, which the int's default
   * value could not tell from "not yet computed".
   */
  private volatile boolean $hashCodeMemoized;

  public PlacementSpecialistDetails(@Nonnull String __typename, @Nullable String name,
      @Nullable String email, @Nullable String phone) {
    // Only __typename is null-checked, so an instance without it can never exist and equals and
    // hashCode can call its methods without a null test.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.name = name;
    this.email = email;
    this.phone = phone;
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
  public String email() {
    return this.email;
  }

  @Nullable
  public String phone() {
    return this.phone;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], name);
        writer.writeString($responseFields[2], email);
        writer.writeString($responseFields[3], phone);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "PlacementSpecialistDetails{"
        + "__typename=" + __typename + ", "
        + "name=" + name + ", "
        + "email=" + email + ", "
        + "phone=" + phone
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlacementSpecialistDetails) {
      PlacementSpecialistDetails that = (PlacementSpecialistDetails) o;
      return this.__typename.equals(that.__typename)
       && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
       && ((this.email == null) ? (that.email == null) : this.email.equals(that.email))
       && ((this.phone == null) ? (that.phone == null) : this.phone.equals(that.phone));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      // Starts from h = 1, so after this step h is 1000003 ^ __typename.hashCode(); each later
      // field is mixed in the same way, a null field adds 0, and int overflow wraps silently.
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (email == null) ? 0 : email.hashCode();
      h *= 1000003;
      h ^= (phone == null) ? 0 : phone.hashCode();
      $hashCode = h;
      // The hash is stored before the flag is set; because the flag is volatile, any thread that
      // reads it as true also sees the stored hash.
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<PlacementSpecialistDetails> {
    @Override
    public PlacementSpecialistDetails map(ResponseReader reader) {
      // If the reader yields null here, the constructor's check throws, so the Mapper builds no
      // instance.
      final String __typename = reader.readString($responseFields[0]);
      final String name = reader.readString($responseFields[1]);
      final String email = reader.readString($responseFields[2]);
      final String phone = reader.readString($responseFields[3]);
      return new PlacementSpecialistDetails(__typename, name, email, phone);
    }
  }
}
