/*
 * Describes to the Apollo client how to fetch and read the signed-in student's account. The
 * operation text, together with every fragment it uses, is sent as the query document. The
 * response is read back through Data.Mapper, which reads myAccount with MyAccount.Mapper, which in
 * turn hands the account object to Fragments.Mapper and StudentDetails.Mapper. Each marshaller
 * walks the same tree to write the values out again. Data, MyAccount and Fragments are immutable
 * once built and memoize toString and hashCode in volatile fields.
 */
package com.ixletix.android.campus.apollo;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseField.Condition;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;
import com.ixletix.android.campus.apollo.fragment.FacultyAdvisorDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementSpecialistDetails;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.apollo.fragment.SupervisorDetails;

import java.util.Arrays;
import java.util.Collections;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The account of the signed-in student with its placements, read from the passport GraphQL
 * endpoint. The call yields the {@link Data} itself, which is null when the server sent none.
 */
public final class GetDataForCurrentStudentQuery implements Query<GetDataForCurrentStudentQuery.Data,
    GetDataForCurrentStudentQuery.Data, Operation.Variables> {
  /**
   * Requests myAccount with its __typename and the StudentDetails spread; the fields of that
   * spread and the fragments it uses come from QUERY_DOCUMENT, not from here.
   */
  public static final String OPERATION_DEFINITION = "query GetDataForCurrentStudent {\n"
      + "  myAccount {\n"
      + "    __typename\n"
      + "    ...StudentDetails\n"
      + "  }\n"
      + "}";

  /**
   * Returned by operationId() as the identifier of this operation.
   */
  public static final String OPERATION_ID = "966667bdeb339eac4f5ccb5c5e853a8d80db2a6a4879dfd2683c2b03763e0bca";

  /**
   * The operation followed by every fragment it spreads, directly or through other fragments.
   */
  public static final String QUERY_DOCUMENT = OPERATION_DEFINITION + "\n"
      + StudentDetails.FRAGMENT_DEFINITION + "\n"
      + PlacementDetails.FRAGMENT_DEFINITION + "\n"
      + SitesDetails.FRAGMENT_DEFINITION + "\n"
      + SupervisorDetails.FRAGMENT_DEFINITION + "\n"
      + FacultyAdvisorDetails.FRAGMENT_DEFINITION + "\n"
      + PlacementSpecialistDetails.FRAGMENT_DEFINITION;

  /**
   * The name matches the one declared in OPERATION_DEFINITION.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
    @Override
    public String name() {
      return "GetDataForCurrentStudent";
    }
  };

  private final Operation.Variables variables;

  /**
   * The query takes no arguments, so it always carries Operation.EMPTY_VARIABLES.
   */
  public GetDataForCurrentStudentQuery() {
    this.variables = Operation.EMPTY_VARIABLES;
  }

  @Override
  public String operationId() {
    return OPERATION_ID;
  }

  @Override
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }

  /**
   * The mapped Data is already the result type, so it is passed through unchanged.
   */
  @Override
  public GetDataForCurrentStudentQuery.Data wrapData(GetDataForCurrentStudentQuery.Data data) {
    return data;
  }

  @Override
  public Operation.Variables variables() {
    return variables;
  }

  /**
   * Each call returns a new Data.Mapper, which creates its nested mapper once per instance.
   */
  @Override
  public ResponseFieldMapper<GetDataForCurrentStudentQuery.Data> responseFieldMapper() {
    return new Data.Mapper();
  }

  @Override
  public OperationName name() {
    return OPERATION_NAME;
  }

  public static class Data implements Operation.Data {
    /**
     * Lists myAccount as an optional object (the true argument) with no conditions; the marshaller
     * and the Mapper both reach it as index 0.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forObject("myAccount", "myAccount", null, true, Collections.<Condition>emptyList())
    };

    @Nullable
    final MyAccount myAccount;

    /**
     * Cached toString and hashCode. The fields are volatile and the values they hold depend only
     * on final fields, so two threads racing to fill them store the same result.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Written after $hashCode, so a thread that reads true through this volatile flag also sees
     * the stored hash.
     */
    private volatile boolean $hashCodeMemoized;

    public Data(@Nullable MyAccount myAccount) {
      this.myAccount = myAccount;
    }

    @Nullable
    public MyAccount myAccount() {
      return this.myAccount;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          // A null account is written as null rather than as an empty object.
          writer.writeObject($responseFields[0], myAccount != null ? myAccount.marshaller() : null);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Data{"
          + "myAccount=" + myAccount
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (o instanceof Data) {
        Data that = (Data) o;
        // Two Data objects are equal when both accounts are null or the accounts are equal.
        return ((this.myAccount == null) ? (that.myAccount == null) : this.myAccount.equals(that.myAccount));
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // A null account contributes 0, so Data(null) hashes to 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (myAccount == null) ? 0 : myAccount.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    public static final class Mapper implements ResponseFieldMapper<Data> {
      final MyAccount.Mapper myAccountFieldMapper = new MyAccount.Mapper();

      @Override
      public Data map(ResponseReader reader) {
        // The ObjectReader runs only for a non-null myAccount, so a null in the response gives
        // Data(null).
        final MyAccount myAccount = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<MyAccount>() {
          @Override
          public MyAccount read(ResponseReader reader) {
            return myAccountFieldMapper.map(reader);
          }
        });
        return new Data(myAccount);
      }
    }
  }

  /**
   * The student's account, selected through the StudentDetails spread.
   */
  public static class MyAccount {
    /**
     * __typename is a required string (false means not optional). The second entry, also keyed on
     * __typename, selects fragments conditioned on the type Account.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("Account"))
    };

    @Nonnull
    final String __typename;

    @Nonnull
    private final Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    public MyAccount(@Nonnull String __typename, @Nonnull Fragments fragments) {
      // checkNotNull throws NullPointerException with the given message, so a MyAccount always has
      // both parts.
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
          // The fragment's fields are written with the same writer, level with __typename rather
          // than nested under a key of their own, mirroring how a spread appears in the response.
          final ResponseFieldMarshaller $fieldMarshaller = fragments.marshaller();
          $fieldMarshaller.marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "MyAccount{"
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
      if (o instanceof MyAccount) {
        MyAccount that = (MyAccount) o;
        // __typename and fragments are non-null by construction, so equals needs no null checks.
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Mixes two values as h = ((1 * 1000003) ^ typenameHash) * 1000003 ^ fragmentsHash, so
        // both parts affect the result.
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

    public static final class Mapper implements ResponseFieldMapper<MyAccount> {
      final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

      @Override
      public MyAccount map(ResponseReader reader) {
        // The typename is read first, and readConditional hands the object's typename to the
        // reader as conditionalType, which Fragments.Mapper uses to decide which fragments apply.
        final String __typename = reader.readString($responseFields[0]);
        final Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Fragments>() {
          @Override
          public Fragments read(String conditionalType, ResponseReader reader) {
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new MyAccount(__typename, fragments);
      }
    }

    /**
     * Holds the fragments spread into the account; only StudentDetails is spread here.
     */
    public static class Fragments {
      @Nonnull
      final StudentDetails studentDetails;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull StudentDetails studentDetails) {
        this.studentDetails = Utils.checkNotNull(studentDetails, "studentDetails == null");
      }

      @Nonnull
      public StudentDetails studentDetails() {
        return this.studentDetails;
      }

      /**
       * Writes StudentDetails straight into the caller's writer, so its fields land in the account
       * object.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final StudentDetails $studentDetails = studentDetails;
            if ($studentDetails != null) {
              final ResponseFieldMarshaller $fieldMarshaller = $studentDetails.marshaller();
              $fieldMarshaller.marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "studentDetails=" + studentDetails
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
          // Equality depends only on the StudentDetails value.
          return this.studentDetails.equals(that.studentDetails);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= studentDetails.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      public static final class Mapper implements FragmentResponseFieldMapper<Fragments> {
        final StudentDetails.Mapper studentDetailsFieldMapper = new StudentDetails.Mapper();

        @Override
        @Nonnull
        public Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          StudentDetails studentDetails = null;
          // If the typename is not among StudentDetails.POSSIBLE_TYPES, studentDetails stays null
          // and checkNotNull throws NullPointerException, so mapping fails rather than building an
          // account without details.
          if (StudentDetails.POSSIBLE_TYPES.contains(conditionalType)) {
            studentDetails = studentDetailsFieldMapper.map(reader);
          }
          return new Fragments(Utils.checkNotNull(studentDetails, "studentDetails == null"));
        }
      }
    }
  }
}
