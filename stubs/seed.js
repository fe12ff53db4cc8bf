// Seed data for the Parse stand-in, run by start.sh once the server answers: the class schemas
// (PostgreSQL fails queries on columns that no row has created yet), Parse Config, the AppSettings
// row (fixed objectId lNemjC0DUa), LastRedeem, Terms, a GDPR form and redeem options with icons.
// Idempotent: each row is found by its key and updated, or created (files uploaded) if missing.
const png = require('./png');

const PARSE_URL = process.env.PARSE_URL || 'http://127.0.0.1:1337/parse';
const H = { 'X-Parse-Application-Id': 'lanteto', 'X-Parse-Master-Key': process.env.PARSE_MASTER_KEY || 'lanteto-master' };

async function api(method, path, body, type = 'application/json') {
  const r = await fetch(PARSE_URL + path, { method, headers: { ...H, 'Content-Type': type },
    body: body === undefined || Buffer.isBuffer(body) || typeof body === 'string' ? body : JSON.stringify(body) });
  const json = await r.json();
  if (!r.ok) throw new Error(`${method} ${path}: ${JSON.stringify(json)}`);
  return json;
}

// files: { field: [fileName, Buffer|string, contentType] }, uploaded only when the row is created.
async function upsert(cls, key, fields, files = {}) {
  const where = encodeURIComponent(JSON.stringify(key));
  const [row] = (await api('GET', `/classes/${cls}?where=${where}&limit=1`)).results;
  if (row) return api('PUT', `/classes/${cls}/${row.objectId}`, fields);
  const made = {};
  for (const [field, [name, data, type]] of Object.entries(files)) {
    made[field] = { __type: 'File', ...(await api('POST', `/files/${name}`, data, type)) };
  }
  return api('POST', `/classes/${cls}`, { ...key, ...fields, ...made });
}

// The data model. '*Class' is a pointer to Class.
const SCHEMA = {
  _User: { points: 'Number', Skipped: 'Boolean', Country: 'String', IPAddress: 'String', Rated: 'Boolean',
    CheckIn: 'Boolean', CheckInDay: 'String', FirstInstall: 'Boolean', Referrer: 'String',
    detailsChanged: 'Boolean', InvCode: 'String', DeviceID: 'String' },
  PointEntry: { user: '*_User', kind: 'String', amount: 'Number' }, // the points ledger
  CompletedOffer: { user: '*_User', offerId: 'Number', Reward: 'Number', offerName: 'String',
    network: 'String', payout: 'Number' },
  UserSession: { user: '*_User', sessionIp: 'String', sessionCountry: 'String' },
  GdprForm: { documentVersion: 'String', document: 'File' },
  UserConsent: { user: '*_User', consentForm: '*GdprForm', consentDescription: 'String',
    formVersion: 'String', withdrawalDate: 'Date' },
  RedeemOption: { country: 'String', name: 'String', price: 'Number', type: 'String', icon: 'File' },
  Redeem: { user: '*_User', reward: 'String', rewardPrice: 'Number', userEmail: 'String', type: 'String',
    country: 'String', status: 'String' },
  AppSettings: { Version: 'String', JustReleased: 'Boolean', gdprVersion: 'String', KillOldVer: 'Boolean',
    Message: 'String', TP: 'Boolean', OWRate: 'Number' },
  LastRedeem: { MessageID: 'String', message: 'String', news: 'String' },
  Terms: { description: 'String', document: 'File' },
};

async function schema(className, fields, existing) {
  const have = existing.find(c => c.className === className)?.fields;
  const add = Object.fromEntries(Object.entries(fields).filter(([k]) => !have || !have[k]).map(([k, t]) =>
    [k, t.startsWith('*') ? { type: 'Pointer', targetClass: t.slice(1) } : { type: t }]));
  if (!have) await api('POST', `/schemas/${className}`, { className, fields: add });
  else if (Object.keys(add).length) await api('PUT', `/schemas/${className}`, { className, fields: add });
}

const ICON_COLOURS = { paypal: [0, 48, 135], amazon: [255, 153, 0], google: [52, 168, 83],
  starbucks: [0, 112, 74], steam: [23, 26, 33] };
const OPTIONS = [ // [region, name, price in points, type]
  ['United States', '$5 PayPal Cash', 1250, 'paypal'], ['United States', '$10 Amazon Gift Card', 2500, 'amazon'],
  ['United States', '$10 Google Play Card', 2500, 'google'], ['United States', '$5 Starbucks Card', 1250, 'starbucks'],
  ['United States', '$20 Steam Wallet Code', 5000, 'steam'],
  ['United Kingdom', '£5 Amazon.co.uk Gift Card', 1250, 'amazon'], ['United Kingdom', '£10 Google Play Card', 2500, 'google'],
  ['Europe', '€5 Amazon.de Gift Card', 1250, 'amazon'], ['Europe', '€10 PayPal Cash', 2500, 'paypal'],
  ['Canada', '$10 Amazon.ca Gift Card', 2500, 'amazon'], ['Australia', '$10 Google Play Card (AU)', 2500, 'google'],
  ['Worldwide', '$5 PayPal Cash', 1250, 'paypal'], ['Worldwide', '$20 Steam Wallet Code', 5000, 'steam'],
];

(async () => {
  const existing = (await api('GET', '/schemas')).results;
  for (const [className, fields] of Object.entries(SCHEMA)) await schema(className, fields, existing);
  await api('PUT', '/config', { params: { loginFlowType: 1, checkDeviceId: true, firstInstallType: 1 } });
  await upsert('AppSettings', { objectId: 'lNemjC0DUa' }, { Version: '6.1', JustReleased: false,
    gdprVersion: '1', KillOldVer: false, TP: false, OWRate: 250,
    Message: 'A new version of the app is available. Please update it from the Play Store.' });
  await upsert('LastRedeem', { MessageID: '1' }, { message: 'Welcome! Redeem your points for gift cards.',
    news: 'New offers are added every day.' });
  await upsert('Terms', { description: 'General Terms' }, {}, { document: ['general-terms.txt',
    'General Terms\n\n1. You earn points by completing offers and tasks.\n2. One account per device.\n' +
    '3. Redeemed rewards are reviewed and sent within 48 hours.\n', 'text/plain'] });
  await upsert('GdprForm', { documentVersion: '1' }, {}, { document: ['gdpr-form-v1.txt',
    'Privacy consent (version 1)\n\nWe store your device id, IP address and country to prevent fraud ' +
    'and to show offers available in your country. You can withdraw this consent in Privacy Settings.\n', 'text/plain'] });
  for (const [country, name, price, type] of OPTIONS) {
    await upsert('RedeemOption', { country, name }, { price, type }, { icon: [`${type}.png`, png(ICON_COLOURS[type]), 'image/png'] });
  }
  console.log('seed done');
})().catch(e => { console.error(e.message); process.exit(1); });
