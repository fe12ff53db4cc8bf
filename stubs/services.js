// Stand-in for the app's outside HTTP services, all on one port (default 127.0.0.1:8091):
//   GET /json/ and /json/<ip>  the IP lookup: {"query", "countryCode", "status"} from data/ip-ranges.json
//   GET /adwall/api/publisher/<p>/profile/<p>/offers.json?subid1=&ip=  offer network 0 (Adscend schema)
//   GET /api/v1/?affiliateid=&device=&ctype=&aff_sub5=&aff_sub4=&country=  the other network (second schema)
//   GET /click?...  an offer's click link: records the completion through the Parse function offerPostback
//   GET /img/<name>.png  a tiny picture used as offer image
// Offers come from data/offers.json, filtered by the request's country, ctype and device.
const http = require('http');
const fs = require('fs');
const path = require('path');
const png = require('./png');

const PORT = Number(process.env.SERVICES_PORT || 8091);
const PARSE_URL = process.env.PARSE_URL || 'http://127.0.0.1:1337/parse';
const MASTER_KEY = process.env.PARSE_MASTER_KEY || 'lanteto-master';
const read = f => JSON.parse(fs.readFileSync(path.join(__dirname, 'data', f), 'utf8'));
const ranges = read('ip-ranges.json').ranges;
const offers = read('offers.json');

const ipNum = ip => ip.split('.').reduce((n, part) => n * 256 + Number(part), 0);
const normalise = ip => (ip === '::1' ? '127.0.0.1' : String(ip || '').replace(/^::ffff:/, ''));
function countryOf(ip) {
  if (!/^\d{1,3}(\.\d{1,3}){3}$/.test(ip)) return null;
  const hit = ranges.find(({ range }) => {
    const [base, bits] = range.split('/'), size = 2 ** (32 - Number(bits));
    return Math.floor(ipNum(ip) / size) === Math.floor(ipNum(base) / size);
  });
  return hit ? hit.countryCode : null;
}

const allowed = (o, country, device) =>
  (!o.countries || o.countries.includes(country)) && (!o.devices || o.devices.includes(device));
const esc = s => String(s).replace(/[<>&"]/g, c => `&#${c.charCodeAt(0)};`);

function send(res, status, body, type = 'application/json') {
  res.writeHead(status, { 'Content-Type': type });
  res.end(typeof body === 'string' || Buffer.isBuffer(body) ? body : JSON.stringify(body));
}

async function click(q, res) {
  const first = (q.get('aff_sub5') || '').startsWith('fiENDSUB');
  const net0 = q.get('net') === '0';
  // The app rewrites "ow" in a first-install link to "fiENDSUB<userId>", so take the id from there.
  const userId = first ? q.get('aff_sub5').slice(8) : q.get(net0 ? 'sub' : 'aff_sub4');
  const offer = net0 ? offers.adscend.find(o => String(o.offer_id) === q.get('offer'))
    : offers.mobverify.find(o => String(o.offerid) === q.get('offer'));
  if (!offer) return send(res, 404, '<html><body><h1>Unknown offer</h1></body></html>', 'text/html');
  const params = { userId, offerId: offer.offer_id ?? offer.offerid, offerName: offer.name ?? offer.name_short,
    network: first ? 'First Install' : net0 ? 'Adscend' : 'OgAds', payout: offer.payout };
  const r = await fetch(`${PARSE_URL}/functions/offerPostback`, { method: 'POST', body: JSON.stringify(params),
    headers: { 'X-Parse-Application-Id': 'lanteto', 'X-Parse-Master-Key': MASTER_KEY, 'Content-Type': 'application/json' } });
  const body = await r.json();
  const text = r.ok ? `Offer "${params.offerName}" completed (${params.network}). You now have ${body.result} points.`
    : `Could not record the offer: ${body.error}`;
  send(res, r.ok ? 200 : 400, `<html><body><h1>${r.ok ? 'Thank you!' : 'Sorry'}</h1><p>${esc(text)}</p></body></html>`, 'text/html');
}

http.createServer(async (req, res) => {
  try {
    const url = new URL(req.url, 'http://x');
    const q = url.searchParams, p = url.pathname;
    const origin = `http://${req.headers.host || `127.0.0.1:${PORT}`}`;
    const user = encodeURIComponent(q.get('subid1') || q.get('aff_sub4') || '');
    let m;
    if ((m = p.match(/^\/json\/?(.*)$/))) {
      const ip = normalise(m[1] ? decodeURIComponent(m[1]) : req.socket.remoteAddress);
      const cc = countryOf(ip);
      return send(res, 200, cc ? { query: ip, countryCode: cc, status: 'success' }
        : { query: ip, status: 'fail', message: 'address not in any known range' });
    }
    if (/^\/adwall\/api\/publisher\/[^/]+\/profile\/[^/]+\/offers\.json$/.test(p)) {
      const cc = countryOf(normalise(q.get('ip')));
      return send(res, 200, { offers: offers.adscend.filter(o => allowed(o, cc)).map(({ countries, ...o }) => ({
        ...o, click_url: `${origin}/click?net=0&offer=${o.offer_id}&sub=${user}`,
        creative_url: `${origin}/img/a${o.offer_id}.png` })) });
    }
    if (/^\/api\/v1\/?$/.test(p)) {
      const sub5 = encodeURIComponent(q.get('aff_sub5') ?? 'ow');
      const list = offers.mobverify.filter(o => (!q.get('ctype') || String(o.ctype) === q.get('ctype')) &&
        allowed(o, q.get('country'), q.get('device')));
      return send(res, 200, { success: true, offers: list.map(({ countries, devices, ctype, ...o }) => ({
        ...o, picture: `${origin}/img/m${o.offerid}.png`,
        link: `${origin}/click?net=1&offer=${o.offerid}&aff_sub4=${user}&aff_sub5=${sub5}` })) });
    }
    if (p === '/click') return await click(q, res);
    if ((m = p.match(/^\/img\/(\w+)\.png$/))) {
      const n = [...m[1]].reduce((h, c) => (h * 31 + c.charCodeAt(0)) % 16777216, 7);
      return send(res, 200, png([n >> 16, (n >> 8) & 255, n & 255]), 'image/png');
    }
    send(res, 404, { error: 'not found' });
  } catch (e) {
    send(res, 500, { error: String(e) });
  }
}).listen(PORT, process.env.SERVICES_HOST || '127.0.0.1', () => console.log(`services on ${PORT}`));
