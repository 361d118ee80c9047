/*
 * Holds one account's preferred placement address and its list of placements as an immutable
 * value, and converts between that value and a GraphQL response. StudentDetails.Mapper reads the
 * top-level string fields by their index in $responseFields, then builds each list item through
 * Placement.Mapper. Placement.Mapper's nested Fragments.Mapper hands the item to
 * PlacementDetails.Mapper when the reported type name matches. marshaller() walks the same path in
 * reverse, writing each field by the same array index and letting each placement write its own
 * fields and fragment. equals and hashCode work over every data field, and hashCode and toString
 * cache their first result in volatile fields.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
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

public class StudentDetails implements GraphqlFragment {
  /**
   * Query text for this fragment: it selects the five address strings and, for each placement, the
   * type name plus the fields of PlacementDetails. The field set below and $responseFields follow
   * the same selection.
   */
  public static final String FRAGMENT_DEFINITION = "fragment StudentDetails on Account {\n"
      + "  __typename\n"
      + "  preferredPlacementCountry\n"
      + "  preferredPlacementZip\n"
      + "  preferredPlacementCity\n"
      + "  preferredPlacementState\n"
      + "  preferredPlacementStreet\n"
      + "  placements {\n"
      + "    __typename\n"
      + "    ...PlacementDetails\n"
      + "  }\n"
      + "}";

  /**
   * Index order here is shared by marshaller() and Mapper.map(): 0 is the type name, 1 to 5 the
   * address strings and 6 the placement list, so inserting or reordering an entry shifts every
   * reader and writer call. The fourth argument marks a field optional, and only __typename is
   * required.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementCountry", "preferredPlacementCountry", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementZip", "preferredPlacementZip", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementCity", "preferredPlacementCity", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementState", "preferredPlacementState", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementStreet", "preferredPlacementStreet", null, true, Collections.<Condition>emptyList()),
    ResponseField.forList("placements", "placements", null, true, Collections.<Condition>emptyList())
  };

  /**
   * Type names this fragment can apply to; the single entry is the GraphQL type named in
   * FRAGMENT_DEFINITION.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Account"));

  @Nonnull
  final String __typename;

  @Nullable
  final String preferredPlacementCountry;

  @Nullable
  final String preferredPlacementZip;

  @Nullable
  final String preferredPlacementCity;

  @Nullable
  final String preferredPlacementState;

  @Nullable
  final String preferredPlacementStreet;

  @Nullable
  final List<Placement> placements;

  /**
   * Null until toString() first runs. All data fields are final, so two threads racing to fill it
   * build equal strings and the race only repeats work.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  /**
   * Completion is marked by this flag rather than by a nonzero $hashCode, so a hash that really is
   * zero is still cached after the first call.
   */
  private volatile boolean $hashCodeMemoized;

  public StudentDetails(@Nonnull String __typename, @Nullable String preferredPlacementCountry,
      @Nullable String preferredPlacementZip, @Nullable String preferredPlacementCity,
      @Nullable String preferredPlacementState, @Nullable String preferredPlacementStreet,
      @Nullable List<Placement> placements) {
    // The type name is the only required value. A null is rejected at construction because equals
    // and hashCode dereference it without a null check.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.preferredPlacementCountry = preferredPlacementCountry;
    this.preferredPlacementZip = preferredPlacementZip;
    this.preferredPlacementCity = preferredPlacementCity;
    this.preferredPlacementState = preferredPlacementState;
    this.preferredPlacementStreet = preferredPlacementStreet;
    // The list is stored by reference as given and may be null when the response carried no
    // placements.
    this.placements = placements;
  }

  @Nonnull
  public String __typename() {
    return this.__typename;
  }

  @Nullable
  public String preferredPlacementCountry() {
    return this.preferredPlacementCountry;
  }

  @Nullable
  public String preferredPlacementZip() {
    return this.preferredPlacementZip;
  }

  @Nullable
  public String preferredPlacementCity() {
    return this.preferredPlacementCity;
  }

  @Nullable
  public String preferredPlacementState() {
    return this.preferredPlacementState;
  }

  @Nullable
  public String preferredPlacementStreet() {
    return this.preferredPlacementStreet;
  }

  @Nullable
  public List<Placement> placements() {
    return this.placements;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], preferredPlacementCountry);
        writer.writeString($responseFields[2], preferredPlacementZip);
        writer.writeString($responseFields[3], preferredPlacementCity);
        writer.writeString($responseFields[4], preferredPlacementState);
        writer.writeString($responseFields[5], preferredPlacementStreet);
        // Each list element is cast to Placement and writes itself as a nested object through its
        // own marshaller; a null list is passed straight to the writer.
        writer.writeList($responseFields[6], placements, new ResponseWriter.ListWriter() {
          @Override
          public void write(Object value, ResponseWriter.ListItemWriter listItemWriter) {
            listItemWriter.writeObject(((Placement) value).marshaller());
          }
        });
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      $toString = "StudentDetails{"
        + "__typename=" + __typename + ", "
        + "preferredPlacementCountry=" + preferredPlacementCountry + ", "
        + "preferredPlacementZip=" + preferredPlacementZip + ", "
        + "preferredPlacementCity=" + preferredPlacementCity + ", "
        + "preferredPlacementState=" + preferredPlacementState + ", "
        + "preferredPlacementStreet=" + preferredPlacementStreet + ", "
        + "placements=" + placements
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StudentDetails) {
      StudentDetails that = (StudentDetails) o;
      // Nullable fields match when both sides are null or are equal by equals(). The placement
      // list compares element by element through List.equals, which in turn relies on
      // Placement.equals.
      return this.__typename.equals(that.__typename)
       && ((this.preferredPlacementCountry == null) ? (that.preferredPlacementCountry == null) : this.preferredPlacementCountry.equals(that.preferredPlacementCountry))
       && ((this.preferredPlacementZip == null) ? (that.preferredPlacementZip == null) : this.preferredPlacementZip.equals(that.preferredPlacementZip))
       && ((this.preferredPlacementCity == null) ? (that.preferredPlacementCity == null) : this.preferredPlacementCity.equals(that.preferredPlacementCity))
       && ((this.preferredPlacementState == null) ? (that.preferredPlacementState == null) : this.preferredPlacementState.equals(that.preferredPlacementState))
       && ((this.preferredPlacementStreet == null) ? (that.preferredPlacementStreet == null) : this.preferredPlacementStreet.equals(that.preferredPlacementStreet))
       && ((this.placements == null) ? (that.placements == null) : this.placements.equals(that.placements));
    }
    return false;
  }

  @Override
  public int hashCode() {
    if (!$hashCodeMemoized) {
      // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash,
      // using 0 for null. With every optional field null, the result is (1000003 ^
      // __typename.hashCode()) multiplied by 1000003 six more times, wrapping on int overflow.
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementCountry == null) ? 0 : preferredPlacementCountry.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementZip == null) ? 0 : preferredPlacementZip.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementCity == null) ? 0 : preferredPlacementCity.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementState == null) ? 0 : preferredPlacementState.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementStreet == null) ? 0 : preferredPlacementStreet.hashCode();
      h *= 1000003;
      h ^= (placements == null) ? 0 : placements.hashCode();
      // The hash is stored before the volatile flag is raised, so a thread that reads the flag as
      // true also sees this value. Swapping the two lines would let it read a stale zero.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public static final class Mapper implements ResponseFieldMapper<StudentDetails> {
    /**
     * One placement mapper is created per StudentDetails.Mapper and is reused for every list item
     * that this mapper reads.
     */
    final StudentDetails.Placement.Mapper placementFieldMapper = new StudentDetails.Placement.Mapper();

    @Override
    public StudentDetails map(ResponseReader reader) {
      // Fields are read in array index order. A null type name from the reader makes the
      // constructor below throw.
      final String __typename = reader.readString($responseFields[0]);
      final String preferredPlacementCountry = reader.readString($responseFields[1]);
      final String preferredPlacementZip = reader.readString($responseFields[2]);
      final String preferredPlacementCity = reader.readString($responseFields[3]);
      final String preferredPlacementState = reader.readString($responseFields[4]);
      final String preferredPlacementStreet = reader.readString($responseFields[5]);
      // Each list item is read as a nested object and handed to placementFieldMapper, so the list
      // holds one Placement per response element.
      final List<Placement> placements = reader.readList($responseFields[6], new ResponseReader.ListReader<Placement>() {
        @Override
        public Placement read(ResponseReader.ListItemReader listItemReader) {
          return listItemReader.readObject(new ResponseReader.ObjectReader<Placement>() {
            @Override
            public Placement read(ResponseReader reader) {
              return placementFieldMapper.map(reader);
            }
          });
        }
      });
      return new StudentDetails(__typename, preferredPlacementCountry, preferredPlacementZip, preferredPlacementCity, preferredPlacementState, preferredPlacementStreet, placements);
    }
  }

  /**
   * One element of the placements list: its required type name plus a Fragments holder carrying
   * the PlacementDetails fields read from the same object.
   */
  public static class Placement {
    /**
     * Index 0 reads the type name. Index 1 is a fragment entry, also keyed on __typename, that
     * makes the reader dispatch on the object's type name, with Placement as its listed type.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Placement"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public Placement(@Nonnull String __typename, @Nonnull Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    @Nonnull
    public String __typename() {
      return this.__typename;
    }

    @Nonnull
    public Fragments fragments() {
      return this.fragments;
    }

    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // Fragment fields go into the same writer as __typename, so a placement and its
          // PlacementDetails fields are written as one object rather than as a nested one.
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Placement{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Placement) {
        Placement that = (Placement) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Same scheme as the outer hashCode: ((1000003 ^ typeHash) * 1000003) ^ fragmentsHash,
      // wrapping on overflow, with the flag set only after the value is stored.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Placement> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Placement map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // readConditional passes the object's type name to this callback, which lets
        // Fragments.Mapper decide from that name which fragment to build from the same reader.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Placement(__typename, fragments);
      }
    }

    /**
     * Wraps the fragments spread into a placement. Here that is only PlacementDetails, which the
     * constructor requires to be non-null.
     */
    public static class Fragments {
      @Nonnull
      final PlacementDetails placementDetails;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull PlacementDetails placementDetails) {
        this.placementDetails = Utils.checkNotNull(placementDetails, "placementDetails == null");
      }

      @Nonnull
      public PlacementDetails placementDetails() {
        return this.placementDetails;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final PlacementDetails $placementDetails = placementDetails;
            if ($placementDetails != null) {
              final ResponseFieldMarshaller $fieldMarshaller = $placementDetails.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "placementDetails=" + placementDetails
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Fragments) {
          Fragments that = (Fragments) o;
          return this.placementDetails.equals(that.placementDetails);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= placementDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final PlacementDetails.Mapper placementDetailsFieldMapper = new PlacementDetails.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          // Stays null unless the reported type name appears in PlacementDetails.POSSIBLE_TYPES.
          // When it stays null, the check below throws, so a placement whose type that fragment
          // does not cover cannot be mapped.
          PlacementDetails placementDetails = null;
          if (PlacementDetails.POSSIBLE_TYPES.contains(conditionalType)) {
            placementDetails = placementDetailsFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(placementDetails, "placementDetails == null"));
        }
      }
    }
  }
}
