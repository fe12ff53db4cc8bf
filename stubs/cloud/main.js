// Stand-in for the app's Parse cloud code: the functions the Android app calls (plus the earn
// screen's task functions CheckIn, AddReferrer and the network postback offerPostback), written
// from the app's callers. Every function reads and writes the database.
//
// Classes: _User (points, flags, CheckInDay, InvCode, DeviceID, Country, IPAddress), PointEntry
// (ledger: user, kind, amount), CompletedOffer, UserSession, UserConsent, GdprForm, RedeemOption, Redeem,
// AppSettings, LastRedeem, Terms.
const M = { useMasterKey: true };
const GENERAL = 'General Consent';
const SETTINGS_ID = 'lNemjC0DUa';

const fail = msg => { throw new Parse.Error(Parse.Error.SCRIPT_FAILED, msg); };
const ptr = user => Parse.User.createWithoutData(user.id);
const mine = (cls, user) => new Parse.Query(cls).equalTo('user', ptr(user));
const latestForm = () => new Parse.Query('GdprForm').descending('createdAt').first(M);
function needUser(req) {
  if (!req.user) fail('Please log in first.');
  return req.user;
}
const today = () => new Date().toISOString().slice(0, 10);
// A fresh copy of the caller's _User row. CheckIn holds only on the day of the check-in (CheckInDay,
// UTC): read on a later day, the flag is cleared so that the user can check in again.
async function me(req) {
  const u = await needUser(req).fetch(M);
  if (u.get('CheckIn') && u.get('CheckInDay') !== today()) await u.save({ CheckIn: false }, M);
  return u;
}

// Changes a user's points and writes one ledger row; returns the new balance.
async function addPoints(user, kind, amount) {
  user.increment('points', amount);
  await user.save(null, M);
  await new Parse.Object('PointEntry').save({ user: ptr(user), kind, amount }, M);
  return user.get('points');
}

Parse.Cloud.define('fetchUser', req => me(req));

async function register(req) {
  const u = await me(req);
  const initial = { points: 0, Skipped: false, Rated: false, CheckIn: false, FirstInstall: false,
    Referrer: '', detailsChanged: false };
  for (const [k, v] of Object.entries(initial)) if (u.get(k) === undefined) u.set(k, v);
  for (const k of ['DeviceID', 'Country', 'IPAddress']) u.set(k, String(req.params[k] ?? ''));
  if (!u.get('InvCode')) u.set('InvCode', String(req.params.InvCode ?? ''));
  await u.save(null, M);
  return 1;
}
Parse.Cloud.define('regv2', register);
Parse.Cloud.define('reg', register);

Parse.Cloud.define('CheckMultipleAccounts', async req => {
  const id = req.params.DeviceID || '';
  if (!id) return 0;
  const q = new Parse.Query(Parse.User).equalTo('DeviceID', id);
  if (req.user) q.notEqualTo('objectId', req.user.id);
  return (await q.first(M)) ? 1 : 0;
});

Parse.Cloud.define('getUsername', async req => {
  const id = req.params.deviceId || '';
  const u = id && await new Parse.Query(Parse.User).equalTo('DeviceID', id).ascending('createdAt').first(M);
  return u ? u.get('username') : '';
});

Parse.Cloud.define('SkipFirstInstall', async req => {
  const u = await me(req);
  u.set('Skipped', true);
  await u.save(null, M);
  return 'Skipped';
});

// ---- GDPR / consents ----
Parse.Cloud.define('getLatestGdpr', async () => {
  const form = await latestForm();
  if (!form) fail('No GDPR form found.');
  return form.get('document');
});

const generalConsent = user => mine('UserConsent', user).equalTo('consentDescription', GENERAL).first(M);

// No consent answers an empty result (no "result" key), which the Android SDK hands on as null.
Parse.Cloud.define('getUserGeneralConsent', async req => (await generalConsent(needUser(req))) || undefined);

Parse.Cloud.define('addGeneralGdprConsent', async req => {
  const u = needUser(req), form = await latestForm();
  if (!form) fail('No GDPR form found.');
  const c = (await generalConsent(u)) ||
    new Parse.Object('UserConsent', { user: ptr(u), consentDescription: GENERAL });
  c.set({ consentForm: form, formVersion: form.get('documentVersion') });
  c.unset('withdrawalDate');
  await c.save(null, M);
  return 'Consent recorded for form version ' + form.get('documentVersion');
});

Parse.Cloud.define('getAllUserConsents', req =>
  mine('UserConsent', needUser(req)).include('consentForm').ascending('createdAt').find(M));

// The call carries no direction: a first call grants (creates the consent), later calls flip it.
// Returns 1 when the consent is now granted, 0 when withdrawn.
Parse.Cloud.define('updateConsent', async req => {
  const u = needUser(req), type = req.params.consentType || GENERAL;
  let c = await mine('UserConsent', u).equalTo('consentDescription', type).first(M);
  if (!c) {
    const form = await latestForm();
    if (!form) fail('No GDPR form found.');
    c = new Parse.Object('UserConsent', { user: ptr(u), consentDescription: type, consentForm: form,
      formVersion: form.get('documentVersion') });
  } else if (c.get('withdrawalDate')) {
    c.unset('withdrawalDate');
  } else {
    c.set('withdrawalDate', new Date());
  }
  await c.save(null, M);
  return c.get('withdrawalDate') ? 0 : 1;
});

// ---- earning ----
Parse.Cloud.define('getCompletedOffers', req =>
  mine('CompletedOffer', needUser(req)).descending('createdAt').limit(1000).find(M));

Parse.Cloud.define('addUserSessionDetails', async req => {
  const u = needUser(req);
  await new Parse.Object('UserSession').save({ user: ptr(u), sessionIp: String(req.params.sessionIp ?? ''),
    sessionCountry: String(req.params.sessionCountry ?? '') }, M);
  return mine('UserSession', u).count(M); // this session's number
});

// [total earned, first-install points, check-in points], summed from the PointEntry ledger.
Parse.Cloud.define('getPointStats', async req => {
  const rows = await mine('PointEntry', needUser(req)).limit(10000).find(M);
  const sum = test => rows.filter(test).reduce((s, r) => s + r.get('amount'), 0);
  return [sum(r => r.get('amount') > 0), sum(r => r.get('kind') === 'First Install'),
    sum(r => r.get('kind') === 'CheckIn')];
});

Parse.Cloud.define('CheckIn', async req => {
  const u = await me(req);
  if (u.get('CheckIn')) fail('You have already checked in.');
  u.set({ CheckIn: true, CheckInDay: today() });
  return addPoints(u, 'CheckIn', 5);
});

Parse.Cloud.define('AddReferrer', async req => {
  const u = await me(req), code = String(req.params.InvCode ?? '').trim();
  if (u.get('Referrer')) fail('You have already entered an invitation code.');
  if (!code) fail('Please enter an invitation code.');
  if (code === u.get('InvCode')) fail('You cannot use your own invitation code.');
  const inviter = await new Parse.Query(Parse.User).equalTo('InvCode', code).notEqualTo('objectId', u.id).first(M);
  if (!inviter) fail('This invitation code does not exist.');
  u.set('Referrer', code);
  return addPoints(u, 'Referrer', 225);
});

// Called by the offer networks (services.js) with the master key when a user completes an offer.
Parse.Cloud.define('offerPostback', async req => {
  const { userId, offerId, offerName, network, payout } = req.params;
  const u = await new Parse.Query(Parse.User).get(String(userId), M).catch(() => fail('Unknown user ' + userId));
  const first = network === 'First Install';
  if (first && u.get('FirstInstall')) fail('The first install has already been rewarded.');
  const settings = await new Parse.Query('AppSettings').get(SETTINGS_ID, M);
  const reward = first ? 500 : Math.round(Number(payout) * settings.get('OWRate'));
  if (!Number.isFinite(reward)) fail('Bad payout ' + payout);
  await new Parse.Object('CompletedOffer').save({ user: ptr(u), offerId: Number(offerId), Reward: reward,
    offerName: String(offerName ?? ''), network: String(network ?? ''), payout: Number(payout) || 0 }, M);
  if (first) u.set('FirstInstall', true);
  return addPoints(u, String(network), reward);
}, { requireMaster: true });

// ---- redeeming ----
Parse.Cloud.define('fetchRedeemOptions', () =>
  new Parse.Query('RedeemOption').ascending('price').addAscending('name').limit(1000).find(M));

// 3 accepted, 0 not enough points, 1 unknown reward or price mismatch, 2 bad e-mail address.
Parse.Cloud.define('AddRedeem', async req => {
  const u = await me(req), { reward, rewardPrice, userEmail } = req.params;
  const option = await new Parse.Query('RedeemOption').equalTo('name', reward)
    .equalTo('price', Number(rewardPrice)).first(M);
  if (!option) return 1;
  if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(userEmail || '')) return 2;
  const price = option.get('price');
  if ((u.get('points') || 0) < price) return 0;
  await addPoints(u, 'Redeem', -price);
  await new Parse.Object('Redeem').save({ user: ptr(u), reward, rewardPrice: price, userEmail,
    type: option.get('type'), country: option.get('country'), status: 'pending' }, M);
  const last = await new Parse.Query('LastRedeem').equalTo('MessageID', '1').first(M);
  if (last) await last.save({ message: `${u.get('username')} just redeemed ${reward}!` }, M);
  return 3;
});

Parse.Cloud.define('changeUserLoginDetails', async req => {
  const u = await me(req), { username, password } = req.params;
  if (u.get('detailsChanged')) fail('Your details can only be changed once.');
  if (!username || !password) fail('Please enter a username and a password.');
  u.set({ username: String(username), password: String(password), detailsChanged: true });
  await u.save(null, M);
  return 'Your details have been changed.';
});
