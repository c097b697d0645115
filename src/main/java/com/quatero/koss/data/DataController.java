/*
 * Declares the back end's HTTP endpoints for Retrofit, which builds the implementation from these
 * annotations. Every method is asynchronous: it returns nothing and hands either the parsed JSON
 * body or a RetrofitError to the Callback passed last. Most calls carry the session token and the
 * language as query parameters. Only the form-encoded POSTs put a value in the request body, and
 * every such @Field value is a password.
 */
package com.quatero.koss.data;

import com.google.gson.JsonElement;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface DataController {
    /**
     * Base address of the PHP endpoints named by the paths below.
     */
    public static final String URL = "http://app.beauty-service.example";
    public static final String URL2 = "https://lab.example/ingenico/pay";
    public static final String URL_IMAGES = URL+"/images/";

    @GET("/checkVersion.php")
    void checkVersion(@Query("token") String token, Callback <JsonElement> callback);

    @GET("/checkSession.php")
    void checkSessionWithToken(@Query("token") String token, Callback <JsonElement> callback);

    @FormUrlEncoded
    @POST("/modifyPassword.php")
    void updatePassword(@Query("token") String token, @Field("mdp") String newPassword, Callback <JsonElement> callback);

    @GET("/getProducts.php")
    void getProducts (@Query("sous_categorie_id") String sousCategorieId, @Query("lang") String lang, Callback <JsonElement> callback);

    @GET("/getSubCategories.php")
    void getCategory (@Query("categorie_id") String categorieId, @Query("lang") String lang, Callback <JsonElement> callback);

    @GET("/getHisto.php")
    void getHistorical (@Query("token") String token, @Query("lang") String lang, Callback <JsonElement> callback);

    @GET("/forgotPassword.php")
    void getPassword (@Query("email") String email, Callback <JsonElement> callback);

    @GET("/getDemandes.php")
    void getRequests (@Query("status") String status, @Query("token") String token, @Query("lang") String lang, Callback <JsonElement> callback);

    @FormUrlEncoded
    @POST("/login.php")
    void login (@Query("email") String email, @Field("password") String password, @Query("device_id") String deviceId, @Query("dev_type") String dev_type, Callback <JsonElement> callback);

    @GET("/login.php")
    void loginFacebook (@Query("email") String email, @Query("facebook_id") String facebookId, @Query("device_id") String deviceId, @Query("dev_type") String dev_type, Callback <JsonElement> callback);

    @POST("/hostedPayment.php")
    void hostedPayment (@Query("refPaiement") String ref, @Query("mtTotal") String mtTotal, Callback <JsonElement> callback);

    @POST("/checkPayment.php")
    void checkPayment (@Query("hostedCheckoutId") String hostedCheckoutId, Callback <JsonElement> callback);

    @GET("/rate.php")
    void postRate (@Query("demande_id") String demandeId, @Query("rate") String rate, @Query("token") String token, @Query("lang") String lang, Callback <JsonElement> callback);

    @GET("/demande.php")
    void order (@Query("fare") String fare, @Query("adress_lat") String addressLatitude, @Query("adress_long") String addressLongitude, @Query("adresse") String address, @Query("heure_debut") String startTime, @Query("jour") String day, @Query("numberPers") String numberPers, @Query("products") String products, @Query("ref_caution") String refCaution, @Query("token") String token, Callback <JsonElement> callback);

    @GET("/confirmDemande.php")
    void confirmAsk (@Query("demande_id") String demandeId, @Query("valid") String valid, @Query("ref_bancaire") String refBancaire, @Query("prix_paye") String prixPaye, @Query("token") String token, Callback <JsonElement> callback);

    @GET("/checkFares.php")
    void checkFares (@Query("token") String token, Callback <JsonElement> callback);

    @FormUrlEncoded
    @POST("/updateProfile.php")
    void updateProfile (@Query("email") String email, @Query("portable") String portable, @Field("password") String password, @Query("token") String token, Callback <JsonElement> callback);

    @GET("/updateAlias.php")
    void updateAlias (@Query("userId") String userId, @Query("brand") String brand, @Query("aliasAndroid") String aliasAndroid, @Query("cardHolder") String cardHolder, @Query("cardNumber") String cardNumber, @Query("expiryDate") String expiryDate, @Query("token") String token, Callback <JsonElement> callback);

    @GET("/updateProfilePhoto.php")
    void updatePhoto(@Query("photo") String photo, @Query("token") String token, Callback <JsonElement> callback);

    @GET("/updateDemande.php")
    void updateRequest (@Query("demande_id") String demandeId, @Query("status") String status, @Query("token") String token, @Query("lang") String lang, Callback <JsonElement> callback);

    @FormUrlEncoded
    @POST("/signup.php")
    void signUp (@Query("facebook_id") String facebookId, @Query("email") String email, @Field("password") String password, @Query("lastname") String lastname,  @Query("firstname") String firstname,  @Query("birthday_date") String birthday_date,  @Query("sex") String sex,  @Query("portable") String portable,  @Query("device_id") String deviceId, @Query("dev_type") String dev_type, Callback <JsonElement> callback);


}
