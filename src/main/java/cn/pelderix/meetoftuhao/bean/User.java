/*
 * Holds one user's profile, account balances and counters, filled by setters and read through
 * getters. Many accessors are different names over one shared field, so a value written through
 * any name is read back through all of them, and the last write wins. Besides the pairs noted
 * below, getInterest reads hobby, getLoveState reads maritalStatus and getTemperament reads
 * salary. Boxed fields start null and primitives start at 0, false or char zero, while credit,
 * balance, coins and coinBalance start at 0.0. The class is Serializable, so its non-transient
 * fields travel with a serialized instance.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

public class User implements Serializable {
    private String password;

    /**
     * Fixed at 1, so Java serialization accepts stored instances as long as this number is
     * unchanged. Changing it makes Users serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Public, so callers can read and change the map directly as well as through setGoods or
     * setGoodsMap. It is null until one of those setters runs. ConcurrentHashMap allows access
     * from several threads but rejects null keys and values.
     */
    public ConcurrentHashMap<Integer, Goods> goods;
    /**
     * A primitive int that has nothing to do with memberStatus, accountState or onlineState. Each
     * of these has its own setter and none reads another.
     */
    private int status;
    private Integer vipLevel;
    /**
     * Boxed, but setRating takes a primitive double, so getRating is null only before the first
     * call and never after it.
     */
    private Double rating;
    private String deviceId;
    private String nickname;
    private Integer sayHelloState;
    private Integer salary;
    private Integer zodiac;
    private Integer income;
    private String community;
    private String street;
    /**
     * The Integer gender backs both getGender and getSex. It is separate from the char genderCode,
     * so setting one never changes the other.
     */
    private Integer gender;
    private String job;
    /**
     * hobby backs getHobby and getInterest. hobbies is a different field, and setHobbies never
     * changes what getHobby returns.
     */
    private String hobby;
    private int education;
    private Integer fansCount;
    private Integer followCount;
    private String mobile;
    /**
     * A shared id behind several accessors. It is boxed, so it is null until one of them sets it,
     * and unboxing that null into a long throws NullPointerException.
     */
    private Long id;
    private String name;
    private Integer level;
    private Integer age;
    private Long lastLoginTime;
    private int greetState;
    private int replyState;
    private boolean followed;
    /**
     * Stays at char zero until setGenderCode runs.
     */
    private char genderCode;
    private Double distance;
    private boolean videoPlaying;
    /**
     * videoUrl, portraitUrl, highlightPortraitUrl and videoId have getters but no setters in this
     * class. Nothing here assigns them, so their getters return null on a freshly built User.
     */
    private String videoUrl;
    private String portraitUrl;
    private String highlightPortraitUrl;
    private String videoId;
    private String school;
    private int role;
    private Integer maritalStatus;
    /**
     * latitude/longitude, positionLat/positionLng and cityLatitude/cityLongitude are three
     * independent coordinate pairs. Only latitude and longitude go into getProfileDigest.
     */
    private Double latitude;
    private Double longitude;
    private String district;
    private String photos;
    /**
     * intro, introduction and signature are separate text fields. setIntroduction never changes
     * getIntro, and only intro goes into getProfileDigest.
     */
    private String intro;
    private String avatar;
    private Integer canGreet;
    private Integer greetSetting;
    // balances are zero until the server reports them
    private Double credit = 0.0;
    private Integer height;
    private Integer weight;
    private String occupation;
    private String company;
    private Double positionLat;
    private Double positionLng;
    private String coverPhoto;
    private String album;
    private String detail;
    private String tags;
    private String cityName;
    private Double cityLatitude;
    private Double cityLongitude;
    /**
     * lastActiveTime (text), lastActive (a primitive long, 0 until set) and lastLoginTime are
     * three independent fields. No setter converts between them.
     */
    private String lastActiveTime;
    private String joinTime;
    private Integer online;
    private Integer photoCount;
    /**
     * charm, charmValue and charmLevel are separate fields, as are wealth and wealthLevel. Each
     * setter writes only its own field.
     */
    private Integer charm;
    private Integer wealth;
    private Integer popularity;
    private String signature;
    private String hometown;
    private String hobbies;
    private String introduction;
    private Integer vipType;
    private Long giftCount;
    private Long visitorCount;
    private Long likeCount;
    /**
     * authStatus and authState are distinct fields with their own setters, as are vipLevel,
     * vipType and vipState. None of them reads another.
     */
    private Integer authStatus;
    private String remark;
    private String wechat;
    private String qq;
    private boolean muted;
    private long lastActive;
    private Integer charmValue;
    private Integer vipState;
    private String city;
    private String birthday;
    private Integer charmLevel;
    private Integer wealthLevel;
    private Integer authState;
    private Double balance = 0.0;
    private Double frozenBalance;
    private String province;
    private Integer onlineState;
    private String constellation;
    private Integer visibility;
    /**
     * coins, coinBalance and fcoinBalance are three separate balances, and a write to one never
     * changes the others.
     */
    private Double coins = 0.0;
    private Long flowers;
    private Long giftsReceived;
    private Long giftsSent;
    private int videoAuthState;
    private Integer blockCount;
    private String coverUrl;
    private Integer pendingCount;
    private Integer acceptedCount;
    private Integer acceptFlag;
    private Integer ownFlag;
    private Integer recommendFlag;
    /**
     * marriage is an int separate from maritalStatus. getMarriage can return 0 while
     * getMaritalStatus and getLoveState hold a value that was set.
     */
    private int marriage;
    private String userName;
    private int userType;
    private Double coinBalance = 0.0;
    /**
     * inviteState and inviteStatus are separate ints with no setters here, so both getters return
     * 0 on a new User.
     */
    private int inviteState;
    private int inviteStatus;
    private int points;
    private Double money;
    private Integer currencyType;
    private int chatLimitFlag;
    private Integer memberStatus;
    private int minutes;
    private int payTagMode;
    private String hp;
    private double fcoinBalance;
    private int codeCount;
    private Integer isRegister;
    private Integer isPerfect;
    /**
     * Written only by setDiamonds, which narrows a Long to an int.
     */
    private int diamondCount;
    private String infoJson;
    private Integer accountState;
    private Integer accountType;
    private String accountCode;
    private Long expireTime;
    private Double maxLimit;
    private Double minLimit;
    private Integer greetType;
    private Long timestamp;
    private String loginInfo;
    private int addressType;

    // the user's id: registerTime, userId and id are one value
    public Long getRegisterTime() {
        return id;
    }

    public void setRegisterTime(Long registerTime) {
        this.id = registerTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    // the avatar url: version, avatarUrl, headUrl, avatarUri, originalAvatar and avatar are one value
    public String getVersion() {
        return avatar;
    }

    public void setVersion(String version) {
        this.avatar = version;
    }

    // the nickname: channel, nickName and nickname are one value
    public String getChannel() {
        return nickname;
    }

    public void setChannel(String channel) {
        this.nickname = channel;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNickname() {
        // setNickname, setNickName and setChannel all overwrite this one field, so the last of
        // them wins. For example, setChannel("a") then setNickname("b") makes getChannel return
        // "b".
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Has no setter in this class, so it returns null on a new User.
     */
    public Integer getSayHelloState() {
        return sayHelloState;
    }

    public Integer getSalary() {
        return salary;
    }

    public void setSalary(Integer salary) {
        this.salary = salary;
    }

    public Integer getZodiac() {
        return zodiac;
    }

    public void setZodiac(Integer zodiac) {
        this.zodiac = zodiac;
    }

    public Integer getIncome() {
        return income;
    }

    public void setIncome(Integer income) {
        this.income = income;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public Long getUserId() {
        return id;
    }

    public void setUserId(Long userId) {
        this.id = userId;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public Integer getFollowCount() {
        return followCount;
    }

    public void setFollowCount(Integer followCount) {
        this.followCount = followCount;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    // one value: some parsers set it as the gender, others as the sex
    public Integer getSex() {
        return gender;
    }

    public void setSex(Integer sex) {
        this.gender = sex;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Integer getGreetState() {
        // Boxes the primitive greetState, so this never returns null and reads 0 before
        // setGreetState runs.
        return greetState;
    }

    public void setGreetState(int greetState) {
        this.greetState = greetState;
    }

    public void setReplyState(int replyState) {
        this.replyState = replyState;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    // NearbyFragment marks the user whose video plays with setVip and reads it back as isVideoPlaying
    public void setVip(boolean vip) {
        this.videoPlaying = vip;
    }

    public char getGenderCode() {
        return genderCode;
    }

    public void setGenderCode(char genderCode) {
        this.genderCode = genderCode;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getHighlightPortraitUrl() {
        return highlightPortraitUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAvatarUri() {
        return avatar;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    // the nearby lists set the distance as the score (NearbyActivity and NearbyUserAdapter read it as metres)
    public Double getScore() {
        return distance;
    }

    public void setScore(Double score) {
        this.distance = score;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public Integer getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(Integer maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public void setNickName(String nickName) {
        this.nickname = nickName;
    }

    public String getHeadUrl() {
        return avatar;
    }

    public void setHeadUrl(String headUrl) {
        this.avatar = headUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPhotos() {
        return photos;
    }

    public void setPhotos(String photos) {
        this.photos = photos;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * setAvatar, setHeadUrl, setAvatarUrl and setVersion all replace this one URL. For example,
     * setHeadUrl("x") then setAvatar("y") makes getOriginalAvatar return "y".
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCanGreet(Integer canGreet) {
        this.canGreet = canGreet;
    }

    public Integer getGreetSetting() {
        // greetSetting has no setter here, and setCanGreet writes the separate canGreet field, so
        // this returns null on a new User.
        return greetSetting;
    }

    public Integer getFollowsCount() {
        return followCount;
    }

    public Double getCredit() {
        return credit;
    }

    public void setCredit(Double credit) {
        // Accepts null, which replaces the 0.0 start value, so getCredit can return null after
        // this call. setBalance behaves the same way for balance.
        this.credit = credit;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getInterest() {
        return hobby;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    // the profile fields the editor changes, but the nickname, which it compares by itself
    public String getProfileDigest() {
        // Joins twelve fields with eleven bars. String concatenation writes a null field as "null"
        // and a Double through its toString, so vipLevel 2 with the rest unset gives
        // "2|null|null|...|null". An unset field and one set to null give the same text.
        return vipLevel + "|" + company + "|" + school + "|" + salary + "|" + zodiac + "|" + latitude + "|" + longitude
                + "|" + district + "|" + street + "|" + community + "|" + photos + "|" + intro;
    }

    public Double getPositionLat() {
        return positionLat;
    }

    public void setPositionLat(Double positionLat) {
        this.positionLat = positionLat;
    }

    public Double getPositionLng() {
        return positionLng;
    }

    public void setPositionLng(Double positionLng) {
        this.positionLng = positionLng;
    }

    public String getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(String coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityLatitude(Double cityLatitude) {
        this.cityLatitude = cityLatitude;
    }

    public void setCityLongitude(Double cityLongitude) {
        this.cityLongitude = cityLongitude;
    }

    public void setLastActiveTime(String lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }

    public void setCharm(Integer charm) {
        this.charm = charm;
    }

    public void setWealth(Integer wealth) {
        this.wealth = wealth;
    }

    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setVipType(Integer vipType) {
        this.vipType = vipType;
    }

    // fans: followerCount (parseUser2) and fansCount are one value; follows: followingCount, followsCount and followCount
    public void setFollowerCount(Long followerCount) {
        // Narrows the value with intValue, so values past the int range wrap: 2147483648 becomes
        // -2147483648. A null argument clears fansCount to null.
        this.fansCount = followerCount == null ? null : Integer.valueOf(followerCount.intValue());
    }

    public void setFollowingCount(Long followingCount) {
        // Uses the same narrowing and null handling as setFollowerCount, applied to followCount.
        this.followCount = followingCount == null ? null : Integer.valueOf(followingCount.intValue());
    }

    public void setGiftCount(long giftCount) {
        // Autoboxes the primitive, so giftCount is never null after this call. setVisitorCount
        // does the same for visitorCount.
        this.giftCount = giftCount;
    }

    public void setVisitorCount(long visitorCount) {
        this.visitorCount = visitorCount;
    }

    public void setLikeCount(Long likeCount) {
        this.likeCount = likeCount;
    }

    public void setAuthStatus(Integer authStatus) {
        this.authStatus = authStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setLastActive(long lastActive) {
        this.lastActive = lastActive;
    }

    public void setCharmValue(Integer charmValue) {
        this.charmValue = charmValue;
    }

    public void setVipState(Integer vipState) {
        this.vipState = vipState;
    }

    public String getAvatarUrl() {
        return avatar;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatar = avatarUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        // city and cityName are separate fields, so setCityName never changes getCity.
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCharmLevel(Integer charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setWealthLevel(Integer wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public void setAuthState(Integer authState) {
        this.authState = authState;
    }

    public Double getBalance() {
        return balance;
    }

    public void setBalance(Double balance) {
        this.balance = balance;
    }

    // silver coins are the balance (MyApplication.updateBalance's second value)
    public Double getSilverCoins() {
        return balance;
    }

    public void setFrozenBalance(Double frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setOnlineState(Integer onlineState) {
        this.onlineState = onlineState;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setVisibility(Integer visibility) {
        this.visibility = visibility;
    }

    public Double getCoins() {
        return coins;
    }

    public void setCoins(double coins) {
        // Takes a primitive double and boxes it, so neither getCoins nor getPayBalance can return
        // null after this call. setCoinBalance does the same for coinBalance.
        this.coins = coins;
    }

    public void setDiamonds(Long diamonds) {
        // Unboxes the Long with intValue, so a null argument throws NullPointerException. Values
        // beyond the int range wrap, as in setFollowerCount.
        this.diamondCount = diamonds.intValue();
    }

    public void setFlowers(Long flowers) {
        this.flowers = flowers;
    }

    public void setGiftsReceived(Long giftsReceived) {
        this.giftsReceived = giftsReceived;
    }

    public void setGiftsSent(Long giftsSent) {
        this.giftsSent = giftsSent;
    }

    public void setVideoAuthState(int videoAuthState) {
        this.videoAuthState = videoAuthState;
    }

    public Integer getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(Integer blockCount) {
        this.blockCount = blockCount;
    }

    public void setCoverUrl(String coverUrl) {
        // coverUrl and coverPhoto are separate fields, so setCoverUrl never changes getCoverPhoto.
        this.coverUrl = coverUrl;
    }

    public void setPendingCount(Integer pendingCount) {
        this.pendingCount = pendingCount;
    }

    public void setAcceptedCount(Integer acceptedCount) {
        this.acceptedCount = acceptedCount;
    }

    public void setAcceptFlag(Integer acceptFlag) {
        this.acceptFlag = acceptFlag;
    }

    public void setOwnFlag(Integer ownFlag) {
        this.ownFlag = ownFlag;
    }

    public void setRecommendFlag(Integer recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public int getMarriage() {
        return marriage;
    }

    public String getUserName() {
        // userName, userType, currencyType, chatLimitFlag, minutes, payTagMode and hp have getters
        // only, so they return null or 0 on a new User.
        return userName;
    }

    public int getUserType() {
        return userType;
    }

    public Double getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(double coinBalance) {
        this.coinBalance = coinBalance;
    }

    // the balance ChargeCreateDateActivity pays from is the coins ChargeReplyDateActivity pays from
    public Double getPayBalance() {
        return coins;
    }

    // the vouchers ChargeReplyDateActivity deducts are the coin balance ChargeCreateDateActivity deducts
    public Double getCoupons() {
        return coinBalance;
    }

    public int getInviteState() {
        return inviteState;
    }

    // the bound invitation code is kept under signature (BindInvitationCodeActivity sets it there)
    public String getInviteCode() {
        return signature;
    }

    public int getInviteStatus() {
        return inviteStatus;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public Double getMoney() {
        return money;
    }

    public Integer getCurrencyType() {
        return currencyType;
    }

    // ChatFragmentActivity stores the money balance after a gift and reads it as money
    public void setMoneyBalance(Long moneyBalance) {
        // Widens the Long to a Double, so 150 becomes 150.0. A null argument clears money.
        this.money = moneyBalance == null ? null : Double.valueOf(moneyBalance.doubleValue());
    }

    public int getChatLimitFlag() {
        return chatLimitFlag;
    }

    public Integer getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(Integer memberStatus) {
        this.memberStatus = memberStatus;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getPayTagMode() {
        return payTagMode;
    }

    public String getHp() {
        return hp;
    }

    public double getFcoinBalance() {
        // A primitive double, so this returns 0.0 rather than null until fcoinBalance is assigned.
        // No setter in this class writes it.
        return fcoinBalance;
    }

    public void setCodeCount(int codeCount) {
        this.codeCount = codeCount;
    }

    public Integer getIsRegister() {
        // Boxed, so it is null until setIsRegister runs. Comparing the result with an int unboxes
        // it, which throws on null. getIsPerfect behaves the same way.
        return isRegister;
    }

    public void setIsRegister(Integer isRegister) {
        this.isRegister = isRegister;
    }

    public Integer getIsPerfect() {
        return isPerfect;
    }

    public void setIsPerfect(Integer isPerfect) {
        this.isPerfect = isPerfect;
    }

    public int getDiamondCount() {
        return diamondCount;
    }

    public void setInfoJson(String infoJson) {
        // Stores the text as given. Nothing in this class parses it.
        this.infoJson = infoJson;
    }

    public void setAccountState(Integer accountState) {
        this.accountState = accountState;
    }

    public void setAccountType(Integer accountType) {
        this.accountType = accountType;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public Double getMaxLimit() {
        // maxLimit and minLimit are boxed and have no setters here, so both getters return null on
        // a new User.
        return maxLimit;
    }

    public Double getMinLimit() {
        return minLimit;
    }

    public Integer getGreetType() {
        return greetType;
    }

    public Integer getLoveState() {
        return maritalStatus;
    }

    public Integer getTemperament() {
        return salary;
    }

    public String getOriginalAvatar() {
        return avatar;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes through either reference
     * show in both. setGoodsMap writes the same field.
     */
    public void setGoods(ConcurrentHashMap<Integer, Goods> goods) {
        this.goods = goods;
    }

    public void setGoodsMap(ConcurrentHashMap<Integer, Goods> goodsMap) {
        this.goods = goodsMap;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLoginInfo(String loginInfo) {
        this.loginInfo = loginInfo;
    }

    public int getAddressType() {
        return addressType;
    }
}
