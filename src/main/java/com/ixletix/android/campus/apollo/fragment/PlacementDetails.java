/*
 * Models one Placement read from a GraphQL response: nine optional strings plus eight optional
 * nested objects, each carrying __typename and one spread fragment. Reading flows from
 * PlacementDetails.Mapper into a shared Mapper per nested kind (Site, Supervisor, FacultyAdvisor,
 * PlacementSpecialist), which reads __typename and passes the conditional type to its
 * Fragments.Mapper; that mapper builds the spread fragment if the type is in the fragment's
 * POSSIBLE_TYPES. Writing runs the other way: each marshaller writes its own fields and hands the
 * same writer to the nested marshaller, down to the fragment's. All data fields are final, and
 * toString and hashCode are computed once and cached in volatile fields.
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

/**
 * One student teaching placement: its name, status key, program track, scheduled start date
 * ("yyyy-MM-dd HH:mm:ss"), the preferred address, up to three sites with a supervisor each, the
 * faculty advisor and the placement specialist. The spread fragments must be defined in the same
 * document as this one.
 */
public class PlacementDetails implements GraphqlFragment {
  /**
   * Every nested selection asks for __typename beside its spread because each nested Mapper reads
   * __typename first and uses it as the conditional type that decides whether the spread fragment
   * is built.
   */
  public static final String FRAGMENT_DEFINITION = "fragment PlacementDetails on Placement {\n"
      + "  __typename\n"
      + "  name\n"
      + "  status\n"
      + "  programTrack\n"
      + "  scheduledPlacementStartDate\n"
      + "  preferredPlacementStreet\n"
      + "  preferredPlacementCity\n"
      + "  preferredPlacementState\n"
      + "  preferredPlacementZip\n"
      + "  site1 {\n"
      + "    __typename\n"
      + "    ...SitesDetails\n"
      + "  }\n"
      + "  site2 {\n"
      + "    __typename\n"
      + "    ...SitesDetails\n"
      + "  }\n"
      + "  site3 {\n"
      + "    __typename\n"
      + "    ...SitesDetails\n"
      + "  }\n"
      + "  supervisor1 {\n"
      + "    __typename\n"
      + "    ...SupervisorDetails\n"
      + "  }\n"
      + "  supervisor2 {\n"
      + "    __typename\n"
      + "    ...SupervisorDetails\n"
      + "  }\n"
      + "  supervisor3 {\n"
      + "    __typename\n"
      + "    ...SupervisorDetails\n"
      + "  }\n"
      + "  facultyAdvisor {\n"
      + "    __typename\n"
      + "    ...FacultyAdvisorDetails\n"
      + "  }\n"
      + "  placementSpecialist {\n"
      + "    __typename\n"
      + "    ...PlacementSpecialistDetails\n"
      + "  }\n"
      + "}";

  /**
   * The marshaller and Mapper address these entries by index, so their order is the contract of
   * both. Only __typename is non-optional.
   */
  static final ResponseField[] $responseFields = {
    ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
    ResponseField.forString("name", "name", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("status", "status", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("programTrack", "programTrack", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("scheduledPlacementStartDate", "scheduledPlacementStartDate", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementStreet", "preferredPlacementStreet", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementCity", "preferredPlacementCity", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementState", "preferredPlacementState", null, true, Collections.<Condition>emptyList()),
    ResponseField.forString("preferredPlacementZip", "preferredPlacementZip", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("site1", "site1", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("site2", "site2", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("site3", "site3", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("supervisor1", "supervisor1", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("supervisor2", "supervisor2", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("supervisor3", "supervisor3", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("facultyAdvisor", "facultyAdvisor", null, true, Collections.<Condition>emptyList()),
    ResponseField.forObject("placementSpecialist", "placementSpecialist", null, true, Collections.<Condition>emptyList())
  };

  /**
   * Type names this fragment applies to; here the single entry "Placement" matches the type named
   * in FRAGMENT_DEFINITION.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("Placement"));

  @Nonnull
  final String __typename;

  @Nullable
  final String name;

  @Nullable
  final String status;

  @Nullable
  final String programTrack;

  @Nullable
  final String scheduledPlacementStartDate;

  @Nullable
  final String preferredPlacementStreet;

  @Nullable
  final String preferredPlacementCity;

  @Nullable
  final String preferredPlacementState;

  @Nullable
  final String preferredPlacementZip;

  /**
   * site1 to site3 share the Site type and may each be null independently; for example, a
   * placement with one site has site2 and site3 null.
   */
  @Nullable
  final Site site1;

  @Nullable
  final Site site2;

  @Nullable
  final Site site3;

  /**
   * Supervisors are indexed like sites (supervisor1 to supervisor3), but nothing in this class
   * ties a supervisor to the site of the same number.
   */
  @Nullable
  final Supervisor supervisor1;

  @Nullable
  final Supervisor supervisor2;

  @Nullable
  final Supervisor supervisor3;

  @Nullable
  final FacultyAdvisor facultyAdvisor;

  @Nullable
  final PlacementSpecialist placementSpecialist;

  /**
   * Lazy caches for toString and hashCode; volatile so other threads see a complete value, and a
   * race only rebuilds the same result because every input is final.
   */
  private volatile String $toString;

  private volatile int $hashCode;

  private volatile boolean $hashCodeMemoized;

  public PlacementDetails(@Nonnull String __typename, @Nullable String name,
      @Nullable String status, @Nullable String programTrack,
      @Nullable String scheduledPlacementStartDate, @Nullable String preferredPlacementStreet,
      @Nullable String preferredPlacementCity, @Nullable String preferredPlacementState,
      @Nullable String preferredPlacementZip, @Nullable Site site1, @Nullable Site site2,
      @Nullable Site site3, @Nullable Supervisor supervisor1, @Nullable Supervisor supervisor2,
      @Nullable Supervisor supervisor3, @Nullable FacultyAdvisor facultyAdvisor,
      @Nullable PlacementSpecialist placementSpecialist) {
    // __typename is the one required field; every other argument may be null, mirroring the
    // optional flags in $responseFields.
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.name = name;
    this.status = status;
    this.programTrack = programTrack;
    this.scheduledPlacementStartDate = scheduledPlacementStartDate;
    this.preferredPlacementStreet = preferredPlacementStreet;
    this.preferredPlacementCity = preferredPlacementCity;
    this.preferredPlacementState = preferredPlacementState;
    this.preferredPlacementZip = preferredPlacementZip;
    this.site1 = site1;
    this.site2 = site2;
    this.site3 = site3;
    this.supervisor1 = supervisor1;
    this.supervisor2 = supervisor2;
    this.supervisor3 = supervisor3;
    this.facultyAdvisor = facultyAdvisor;
    this.placementSpecialist = placementSpecialist;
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
  public String status() {
    return this.status;
  }

  @Nullable
  public String programTrack() {
    return this.programTrack;
  }

  @Nullable
  public String scheduledPlacementStartDate() {
    return this.scheduledPlacementStartDate;
  }

  @Nullable
  public String preferredPlacementStreet() {
    return this.preferredPlacementStreet;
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
  public String preferredPlacementZip() {
    return this.preferredPlacementZip;
  }

  @Nullable
  public Site site1() {
    return this.site1;
  }

  @Nullable
  public Site site2() {
    return this.site2;
  }

  @Nullable
  public Site site3() {
    return this.site3;
  }

  @Nullable
  public Supervisor supervisor1() {
    return this.supervisor1;
  }

  @Nullable
  public Supervisor supervisor2() {
    return this.supervisor2;
  }

  @Nullable
  public Supervisor supervisor3() {
    return this.supervisor3;
  }

  @Nullable
  public FacultyAdvisor facultyAdvisor() {
    return this.facultyAdvisor;
  }

  @Nullable
  public PlacementSpecialist placementSpecialist() {
    return this.placementSpecialist;
  }

  @Override
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Write order and indices must match Mapper.map; entries 0 to 8 are plain strings.
        writer.writeString($responseFields[0], __typename);
        writer.writeString($responseFields[1], name);
        writer.writeString($responseFields[2], status);
        writer.writeString($responseFields[3], programTrack);
        writer.writeString($responseFields[4], scheduledPlacementStartDate);
        writer.writeString($responseFields[5], preferredPlacementStreet);
        writer.writeString($responseFields[6], preferredPlacementCity);
        writer.writeString($responseFields[7], preferredPlacementState);
        writer.writeString($responseFields[8], preferredPlacementZip);
        // Nested objects are written through their own marshaller when present; a null object is
        // passed to the writer as null instead of a marshaller, so the nested marshaller is never
        // built for it.
        writer.writeObject($responseFields[9], site1 != null ? site1.marshaller() : null);
        writer.writeObject($responseFields[10], site2 != null ? site2.marshaller() : null);
        writer.writeObject($responseFields[11], site3 != null ? site3.marshaller() : null);
        writer.writeObject($responseFields[12], supervisor1 != null ? supervisor1.marshaller() : null);
        writer.writeObject($responseFields[13], supervisor2 != null ? supervisor2.marshaller() : null);
        writer.writeObject($responseFields[14], supervisor3 != null ? supervisor3.marshaller() : null);
        writer.writeObject($responseFields[15], facultyAdvisor != null ? facultyAdvisor.marshaller() : null);
        writer.writeObject($responseFields[16], placementSpecialist != null ? placementSpecialist.marshaller() : null);
      }
    };
  }

  @Override
  public String toString() {
    if ($toString == null) {
      // The cached string includes each nested object's own toString, so it can be cached only
      // because the nested objects are immutable too; a null nested object shows as "null".
      $toString = "PlacementDetails{"
        + "__typename=" + __typename + ", "
        + "name=" + name + ", "
        + "status=" + status + ", "
        + "programTrack=" + programTrack + ", "
        + "scheduledPlacementStartDate=" + scheduledPlacementStartDate + ", "
        + "preferredPlacementStreet=" + preferredPlacementStreet + ", "
        + "preferredPlacementCity=" + preferredPlacementCity + ", "
        + "preferredPlacementState=" + preferredPlacementState + ", "
        + "preferredPlacementZip=" + preferredPlacementZip + ", "
        + "site1=" + site1 + ", "
        + "site2=" + site2 + ", "
        + "site3=" + site3 + ", "
        + "supervisor1=" + supervisor1 + ", "
        + "supervisor2=" + supervisor2 + ", "
        + "supervisor3=" + supervisor3 + ", "
        + "facultyAdvisor=" + facultyAdvisor + ", "
        + "placementSpecialist=" + placementSpecialist
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PlacementDetails) {
      PlacementDetails that = (PlacementDetails) o;
      // Nested objects are compared with their own equals, which compares __typename and then the
      // fragment holder, so two placements are equal only if their whole nested trees are equal.
      return this.__typename.equals(that.__typename)
       && ((this.name == null) ? (that.name == null) : this.name.equals(that.name))
       && ((this.status == null) ? (that.status == null) : this.status.equals(that.status))
       && ((this.programTrack == null) ? (that.programTrack == null) : this.programTrack.equals(that.programTrack))
       && ((this.scheduledPlacementStartDate == null) ? (that.scheduledPlacementStartDate == null) : this.scheduledPlacementStartDate.equals(that.scheduledPlacementStartDate))
       && ((this.preferredPlacementStreet == null) ? (that.preferredPlacementStreet == null) : this.preferredPlacementStreet.equals(that.preferredPlacementStreet))
       && ((this.preferredPlacementCity == null) ? (that.preferredPlacementCity == null) : this.preferredPlacementCity.equals(that.preferredPlacementCity))
       && ((this.preferredPlacementState == null) ? (that.preferredPlacementState == null) : this.preferredPlacementState.equals(that.preferredPlacementState))
       && ((this.preferredPlacementZip == null) ? (that.preferredPlacementZip == null) : this.preferredPlacementZip.equals(that.preferredPlacementZip))
       && ((this.site1 == null) ? (that.site1 == null) : this.site1.equals(that.site1))
       && ((this.site2 == null) ? (that.site2 == null) : this.site2.equals(that.site2))
       && ((this.site3 == null) ? (that.site3 == null) : this.site3.equals(that.site3))
       && ((this.supervisor1 == null) ? (that.supervisor1 == null) : this.supervisor1.equals(that.supervisor1))
       && ((this.supervisor2 == null) ? (that.supervisor2 == null) : this.supervisor2.equals(that.supervisor2))
       && ((this.supervisor3 == null) ? (that.supervisor3 == null) : this.supervisor3.equals(that.supervisor3))
       && ((this.facultyAdvisor == null) ? (that.facultyAdvisor == null) : this.facultyAdvisor.equals(that.facultyAdvisor))
       && ((this.placementSpecialist == null) ? (that.placementSpecialist == null) : this.placementSpecialist.equals(that.placementSpecialist));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same fold as FacultyAdvisorDetails over all 17 fields in declaration order, using 0 for each
    // null; nested hashes come from the nested objects' own cached hashCode. The hash is stored
    // before the flag, so a thread that sees the flag true also reads the finished value.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= (name == null) ? 0 : name.hashCode();
      h *= 1000003;
      h ^= (status == null) ? 0 : status.hashCode();
      h *= 1000003;
      h ^= (programTrack == null) ? 0 : programTrack.hashCode();
      h *= 1000003;
      h ^= (scheduledPlacementStartDate == null) ? 0 : scheduledPlacementStartDate.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementStreet == null) ? 0 : preferredPlacementStreet.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementCity == null) ? 0 : preferredPlacementCity.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementState == null) ? 0 : preferredPlacementState.hashCode();
      h *= 1000003;
      h ^= (preferredPlacementZip == null) ? 0 : preferredPlacementZip.hashCode();
      h *= 1000003;
      h ^= (site1 == null) ? 0 : site1.hashCode();
      h *= 1000003;
      h ^= (site2 == null) ? 0 : site2.hashCode();
      h *= 1000003;
      h ^= (site3 == null) ? 0 : site3.hashCode();
      h *= 1000003;
      h ^= (supervisor1 == null) ? 0 : supervisor1.hashCode();
      h *= 1000003;
      h ^= (supervisor2 == null) ? 0 : supervisor2.hashCode();
      h *= 1000003;
      h ^= (supervisor3 == null) ? 0 : supervisor3.hashCode();
      h *= 1000003;
      h ^= (facultyAdvisor == null) ? 0 : facultyAdvisor.hashCode();
      h *= 1000003;
      h ^= (placementSpecialist == null) ? 0 : placementSpecialist.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Holds one mapper per nested kind and reuses it for every field of that kind, so the three
   * sites share siteFieldMapper and the three supervisors share supervisorFieldMapper.
   */
  public static final class Mapper implements ResponseFieldMapper<PlacementDetails> {
    final Site.Mapper siteFieldMapper = new Site.Mapper();
    final Supervisor.Mapper supervisorFieldMapper = new Supervisor.Mapper();
    final FacultyAdvisor.Mapper facultyAdvisorFieldMapper = new FacultyAdvisor.Mapper();
    final PlacementSpecialist.Mapper placementSpecialistFieldMapper = new PlacementSpecialist.Mapper();

    @Override
    public PlacementDetails map(ResponseReader reader) {
      // Reads use the same indices the marshaller writes; a missing optional string comes back
      // null and is stored as null.
      final String __typename = reader.readString($responseFields[0]);
      final String name = reader.readString($responseFields[1]);
      final String status = reader.readString($responseFields[2]);
      final String programTrack = reader.readString($responseFields[3]);
      final String scheduledPlacementStartDate = reader.readString($responseFields[4]);
      final String preferredPlacementStreet = reader.readString($responseFields[5]);
      final String preferredPlacementCity = reader.readString($responseFields[6]);
      final String preferredPlacementState = reader.readString($responseFields[7]);
      final String preferredPlacementZip = reader.readString($responseFields[8]);
      // Each callback maps a nested object with the shared mapper for its kind; the field is
      // declared optional, so the result may be null.
      final Site site1 = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<Site>() {
        @Override
        public Site read(ResponseReader reader) {
          return siteFieldMapper.map(reader);
        }
      });
      final Site site2 = reader.readObject($responseFields[10], new ResponseReader.ObjectReader<Site>() {
        @Override
        public Site read(ResponseReader reader) {
          return siteFieldMapper.map(reader);
        }
      });
      final Site site3 = reader.readObject($responseFields[11], new ResponseReader.ObjectReader<Site>() {
        @Override
        public Site read(ResponseReader reader) {
          return siteFieldMapper.map(reader);
        }
      });
      // Supervisors go through the same reading path as sites, but through Supervisor.Mapper.
      final Supervisor supervisor1 = reader.readObject($responseFields[12], new ResponseReader.ObjectReader<Supervisor>() {
        @Override
        public Supervisor read(ResponseReader reader) {
          return supervisorFieldMapper.map(reader);
        }
      });
      final Supervisor supervisor2 = reader.readObject($responseFields[13], new ResponseReader.ObjectReader<Supervisor>() {
        @Override
        public Supervisor read(ResponseReader reader) {
          return supervisorFieldMapper.map(reader);
        }
      });
      final Supervisor supervisor3 = reader.readObject($responseFields[14], new ResponseReader.ObjectReader<Supervisor>() {
        @Override
        public Supervisor read(ResponseReader reader) {
          return supervisorFieldMapper.map(reader);
        }
      });
      // The faculty advisor is read as a nested object whose contents come from the
      // FacultyAdvisorDetails fragment via FacultyAdvisor.Mapper.
      final FacultyAdvisor facultyAdvisor = reader.readObject($responseFields[15], new ResponseReader.ObjectReader<FacultyAdvisor>() {
        @Override
        public FacultyAdvisor read(ResponseReader reader) {
          return facultyAdvisorFieldMapper.map(reader);
        }
      });
      final PlacementSpecialist placementSpecialist = reader.readObject($responseFields[16], new ResponseReader.ObjectReader<PlacementSpecialist>() {
        @Override
        public PlacementSpecialist read(ResponseReader reader) {
          return placementSpecialistFieldMapper.map(reader);
        }
      });
      // Argument order must match the constructor's parameter order; the types keep strings and
      // nested objects apart, but swapping two strings or two sites would still compile and
      // silently mix up fields.
      return new PlacementDetails(__typename, name, status, programTrack, scheduledPlacementStartDate, preferredPlacementStreet, preferredPlacementCity, preferredPlacementState, preferredPlacementZip, site1, site2, site3, supervisor1, supervisor2, supervisor3, facultyAdvisor, placementSpecialist);
    }
  }

  /**
   * A site of the placement (site1, site2 and site3), selected through the SitesDetails spread.
   */
  public static class Site {
    /**
     * Entry 0 reads __typename as a string; entry 1 is the fragment spread, also keyed on
     * __typename, and applies under the type condition "Site".
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Site"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required, so a Site always carries a fragment holder, and that holder
     * always carries a SitesDetails.
     */
    public Site(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // __typename is written first, then the fragment's marshaller writes into the same
          // writer, so its fields sit in the same object instead of under a nested key.
          writer.writeString($responseFields[0], __typename);
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Site{"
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
      if (o instanceof Site) {
        Site that = (Site) o;
        // Equal only when the type names match and the fragment holders are equal, which in turn
        // compares the SitesDetails values.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Folds two values: h = (1000003 ^ typeHash) * 1000003 ^ fragmentsHash, computed once and
      // then cached.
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

    /**
     * Reads a Site in two steps: __typename, then the conditional fragment.
     */
    public static final class Mapper implements ResponseFieldMapper<Site> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Site map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands this callback the conditional type and a reader for the same object;
        // the callback passes both to the shared Fragments mapper.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Site(__typename, fragments);
      }
    }

    /**
     * Holds the spread fragment; the constructor rejects null, so sitesDetails is always set once
     * built.
     */
    public static class Fragments {
      @Nonnull
      final SitesDetails sitesDetails;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull SitesDetails sitesDetails) {
        this.sitesDetails = Utils.checkNotNull(sitesDetails, "sitesDetails == null");
      }

      @Nonnull
      public SitesDetails sitesDetails() {
        return this.sitesDetails;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final SitesDetails $sitesDetails = sitesDetails;
            if ($sitesDetails != null) {
              final ResponseFieldMarshaller $fieldMarshaller = $sitesDetails.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "sitesDetails=" + sitesDetails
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
          return this.sitesDetails.equals(that.sitesDetails);
        }
        return false;
      }

      /**
       * With one field the fold is just h = 1000003 ^ sitesDetails.hashCode().
       */
      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= sitesDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Builds the holder only when the conditional type is one SitesDetails accepts.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final SitesDetails.Mapper sitesDetailsFieldMapper = new SitesDetails.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          SitesDetails sitesDetails = null;
          // If SitesDetails.POSSIBLE_TYPES contains the conditional type, the fragment is read
          // from the same reader; otherwise sitesDetails stays null and checkNotNull rejects it,
          // so a Site of an unexpected type fails to map.
          if (SitesDetails.POSSIBLE_TYPES.contains(conditionalType)) {
            sitesDetails = sitesDetailsFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(sitesDetails, "sitesDetails == null"));
        }
      }
    }
  }

  /**
   * The supervising teacher at a site (supervisor1 to supervisor3), selected through the SupervisorDetails spread.
   */
  public static class Supervisor {
    /**
     * Shaped like Site, but the spread applies under the type condition "Contact".
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Contact"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required; a Supervisor cannot exist without its SupervisorDetails holder.
     */
    public Supervisor(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // __typename comes first, then SupervisorDetails writes its fields into the same writer.
          writer.writeString($responseFields[0], __typename);
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Supervisor{"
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
      if (o instanceof Supervisor) {
        Supervisor that = (Supervisor) o;
        // Equal only when __typename and the nested SupervisorDetails holders both match.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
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

    public static final class Mapper implements ResponseFieldMapper<Supervisor> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public Supervisor map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The conditional type read here is what Fragments.Mapper checks against
        // SupervisorDetails.POSSIBLE_TYPES.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Supervisor(__typename, fragments);
      }
    }

    /**
     * Holds the SupervisorDetails spread; null is rejected, so the holder is never empty.
     */
    public static class Fragments {
      @Nonnull
      final SupervisorDetails supervisorDetails;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull SupervisorDetails supervisorDetails) {
        this.supervisorDetails = Utils.checkNotNull(supervisorDetails, "supervisorDetails == null");
      }

      @Nonnull
      public SupervisorDetails supervisorDetails() {
        return this.supervisorDetails;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final SupervisorDetails $supervisorDetails = supervisorDetails;
            if ($supervisorDetails != null) {
              final ResponseFieldMarshaller $fieldMarshaller = $supervisorDetails.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "supervisorDetails=" + supervisorDetails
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
          return this.supervisorDetails.equals(that.supervisorDetails);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= supervisorDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final SupervisorDetails.Mapper supervisorDetailsFieldMapper = new SupervisorDetails.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          SupervisorDetails supervisorDetails = null;
          // For example, a supervisor typed "Contact" is mapped only if
          // SupervisorDetails.POSSIBLE_TYPES lists "Contact"; any other type leaves the value
          // null, which checkNotNull then rejects.
          if (SupervisorDetails.POSSIBLE_TYPES.contains(conditionalType)) {
            supervisorDetails = supervisorDetailsFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(supervisorDetails, "supervisorDetails == null"));
        }
      }
    }
  }

  /**
   * The faculty advisor, selected through the FacultyAdvisorDetails spread.
   */
  public static class FacultyAdvisor {
    /**
     * Spread applies under the type condition "Contact", the same single type
     * FacultyAdvisorDetails lists in its POSSIBLE_TYPES.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Contact"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required; the advisor's name, email and phone are reached through
     * fragments().facultyAdvisorDetails().
     */
    public FacultyAdvisor(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // __typename comes first, then FacultyAdvisorDetails writes its four fields into the
          // same writer, so __typename is written twice for one object.
          writer.writeString($responseFields[0], __typename);
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "FacultyAdvisor{"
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
      if (o instanceof FacultyAdvisor) {
        FacultyAdvisor that = (FacultyAdvisor) o;
        // Equal when __typename matches and the wrapped FacultyAdvisorDetails values are equal
        // field by field.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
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

    public static final class Mapper implements ResponseFieldMapper<FacultyAdvisor> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public FacultyAdvisor map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // The conditional type read here decides in Fragments.Mapper whether FacultyAdvisorDetails
        // is built.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new FacultyAdvisor(__typename, fragments);
      }
    }

    /**
     * Holds the FacultyAdvisorDetails spread; the constructor rejects null.
     */
    public static class Fragments {
      @Nonnull
      final FacultyAdvisorDetails facultyAdvisorDetails;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull FacultyAdvisorDetails facultyAdvisorDetails) {
        this.facultyAdvisorDetails = Utils.checkNotNull(facultyAdvisorDetails, "facultyAdvisorDetails == null");
      }

      @Nonnull
      public FacultyAdvisorDetails facultyAdvisorDetails() {
        return this.facultyAdvisorDetails;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final FacultyAdvisorDetails $facultyAdvisorDetails = facultyAdvisorDetails;
            if ($facultyAdvisorDetails != null) {
              final ResponseFieldMarshaller $fieldMarshaller = $facultyAdvisorDetails.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "facultyAdvisorDetails=" + facultyAdvisorDetails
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
          return this.facultyAdvisorDetails.equals(that.facultyAdvisorDetails);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // With one field the fold is h = 1000003 ^ facultyAdvisorDetails.hashCode(), cached after
        // the first call.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= facultyAdvisorDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final FacultyAdvisorDetails.Mapper facultyAdvisorDetailsFieldMapper = new FacultyAdvisorDetails.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          FacultyAdvisorDetails facultyAdvisorDetails = null;
          // FacultyAdvisorDetails.POSSIBLE_TYPES holds only "Contact": for conditionalType
          // "Contact" the details are mapped, and for any other type the value stays null and
          // checkNotNull rejects it, so the whole placement fails to map.
          if (FacultyAdvisorDetails.POSSIBLE_TYPES.contains(conditionalType)) {
            facultyAdvisorDetails = facultyAdvisorDetailsFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(facultyAdvisorDetails, "facultyAdvisorDetails == null"));
        }
      }
    }
  }

  /**
   * The placement specialist, selected through the PlacementSpecialistDetails spread.
   */
  public static class PlacementSpecialist {
    /**
     * Spread applies under the type condition "Contact".
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Contact"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments are required; the specialist's data is reached through
     * fragments().placementSpecialistDetails().
     */
    public PlacementSpecialist(@Nonnull String __typename, @Nonnull Fragments fragments) {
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
          // __typename first, then PlacementSpecialistDetails writes into the same writer.
          writer.writeString($responseFields[0], __typename);
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "PlacementSpecialist{"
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
      if (o instanceof PlacementSpecialist) {
        PlacementSpecialist that = (PlacementSpecialist) o;
        // Equal only when __typename and the wrapped PlacementSpecialistDetails both match.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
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

    public static final class Mapper implements ResponseFieldMapper<PlacementSpecialist> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public PlacementSpecialist map(ResponseReader reader) {
        final String __typename = reader.readString($responseFields[0]);
        // Same two-step read as the other nested kinds: type name, then the conditional fragment
        // built from that type.
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new PlacementSpecialist(__typename, fragments);
      }
    }

    /**
     * Holds the PlacementSpecialistDetails spread; the constructor rejects null.
     */
    public static class Fragments {
      @Nonnull
      final PlacementSpecialistDetails placementSpecialistDetails;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull PlacementSpecialistDetails placementSpecialistDetails) {
        this.placementSpecialistDetails = Utils.checkNotNull(placementSpecialistDetails, "placementSpecialistDetails == null");
      }

      @Nonnull
      public PlacementSpecialistDetails placementSpecialistDetails() {
        return this.placementSpecialistDetails;
      }

      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final PlacementSpecialistDetails $placementSpecialistDetails = placementSpecialistDetails;
            if ($placementSpecialistDetails != null) {
              final ResponseFieldMarshaller $fieldMarshaller = $placementSpecialistDetails.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "placementSpecialistDetails=" + placementSpecialistDetails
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
          return this.placementSpecialistDetails.equals(that.placementSpecialistDetails);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // With one field the fold is h = 1000003 ^ placementSpecialistDetails.hashCode(), cached
        // after the first call.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= placementSpecialistDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final PlacementSpecialistDetails.Mapper placementSpecialistDetailsFieldMapper = new PlacementSpecialistDetails.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          PlacementSpecialistDetails placementSpecialistDetails = null;
          // Maps the fragment only when PlacementSpecialistDetails.POSSIBLE_TYPES contains the
          // conditional type; otherwise the value stays null and checkNotNull rejects it, so
          // mapping fails rather than yielding an empty holder.
          if (PlacementSpecialistDetails.POSSIBLE_TYPES.contains(conditionalType)) {
            placementSpecialistDetails = placementSpecialistDetailsFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(placementSpecialistDetails, "placementSpecialistDetails == null"));
        }
      }
    }
  }
}
